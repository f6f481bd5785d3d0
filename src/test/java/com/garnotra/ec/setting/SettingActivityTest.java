/*
 * Exercises the settings screen against the stub servers: setUp starts them and saves shop
 * settings that turn coupons on and supply a menu item and one enabled shop to AppDataSource
 * before any screen opens. Each test opens SettingActivity through open, which records the
 * controller so tearDown can pause, stop and destroy it, and waits until the presenter holds login
 * info. Tests then click views and read the next started intent and its request code from the
 * activity's shadow, check dialog text, or pass results back with receiveResult. pushFlagsOnServer
 * asks the stub server for the member's push flags to confirm what the screen sent.
 */
package com.garnotra.ec.setting;

import static com.garnotra.ec.Screens.await;
import static com.garnotra.ec.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garnotra.ec.Screens;
import com.garnotra.ec.coupon.CouponActivity;
import com.garnotra.ec.data.source.AppDataSource;
import com.garnotra.ec.license.LicenseActivity;
import com.garnotra.ec.login.LoginActivity;
import com.garnotra.ec.multishop.MultiShopActivity;
import com.garnotra.ec.pushbox.PushNotiBoxActivity;
import com.garnotra.ec.pushsetting.PushSettingActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import res.R;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Before
    public void setUp() throws Exception {
        // The servers start before the settings are written, because the shop settings object
        // handed to saveSettings belongs to the running stub.
        StubServers.start();
        // The Orders menu item is what the first test later expects back as RETURN_URL, and the
        // single enabled shop is part of the shop data the screen shows.
        StubServers.shop().settings.put("coupon_is_used", "T").put("cs_center", "1588-0000").put("signup_button", "member/join.html")
                .put("title", "Lists").put("menu_items", new JSONArray().put(new JSONObject().put("name", "Orders").put("url", "myshop/order/list.html")))
                .put("shops", new JSONArray().put(new JSONObject().put("id", "1").put("enabled", true)));
        AppDataSource.getInstance().saveSettings(StubServers.shop().settings);
    }

    /**
     * Holds every controller open creates, in creation order, so tearDown can close each of them.
     */
    private final java.util.List<ActivityController<SettingActivity>> opened = new java.util.ArrayList<>();

    /** Closes the settings screens a test left open, so none of them takes a later test's "setting_view" broadcast. */
    @After
    public void tearDown() {
        // Follows the lifecycle order pause, stop, destroy for each screen opened through open.
        for (ActivityController<SettingActivity> screen : opened) screen.pause().stop().destroy();
    }

    /** Opens settings as the main screen does (request code 1000), after its settings arrived. */
    private SettingActivity open(Intent intent) throws InterruptedException {
        // The intent is given at build time so push and deep-link extras reach the screen as it is
        // created.
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        opened.add(screen);
        SettingActivity activity = screen.get();
        // Login info is non-null even for a signed-out user, since
        // loginRowSignsInAndLogoutSignsOut opens with nobody signed in and passes this wait.
        await(() -> activity.getPresenter().getLoginInfo() != null);
        return activity;
    }

    private static int opened(SettingActivity activity, Class<?> screen) {
        // Each call takes the next queued start-for-result off the shadow, so successive calls
        // step through launches in order; the class is asserted here and the request code returned
        // for the caller to check.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        return next.requestCode;
    }

    private static JSONObject pushFlagsOnServer() throws InterruptedException {
        // A one-slot array lets the anonymous callback hand its result back to the test thread,
        // which polls the slot below.
        JSONObject[] flags = new JSONObject[1];
        // Asks the push settings endpoint for a fixed member id, as the screen's own requests
        // would.
        preferences.AppPreferences.getInstance(AppDataSource.getInstance()).get("/openapi/app/v2/push/settings",
                preferences.AppPreferences.params("member_id", "member01"), new com.garnotra.ec.network.ApiCallbacks.NetworkCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        flags[0] = (JSONObject) result;
                    }
                });
        // Only onSuccess is overridden here, so only a successful answer fills the slot and ends
        // the wait.
        await(() -> flags[0] != null);
        return flags[0];
    }

    @Test
    public void settingsShowTheShopAndOpenEachScreen() throws Exception {
        Screens.login("1");
        SettingActivity activity = open(new Intent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Ed).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.zd).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Yk).getVisibility());

        click(activity.findViewById(R.id.te));
        // Request codes differ per destination: 6 for push settings, 4 for the push box and 3 for
        // coupons, while license and multi-shop are started without a result.
        assertEquals(6, opened(activity, PushSettingActivity.class));
        click(activity.findViewById(R.id.oe));
        assertEquals(4, opened(activity, PushNotiBoxActivity.class));
        click(activity.findViewById(R.id.Ed));
        assertEquals(3, opened(activity, CouponActivity.class));
        click(activity.findViewById(R.id.je));
        assertEquals(LicenseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity.findViewById(R.id.be));
        assertEquals(MultiShopActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        View version = activity.findViewById(R.id.tv_app_version);
        // Five ACTION_DOWN events on the version text are expected to show the session id in a
        // dialog.
        for (int i = 0; i < 5; i++) version.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(AppDataSource.getInstance().getSessionId(), Screens.dialogText());
        // notice_url is saved after the screen opened, and the dialog shown by the next five
        // touches is expected to carry it, so saved settings reach an already open screen.
        StubServers.shop().settings.put("notice_url", "https://shop/notice");
        AppDataSource.getInstance().saveSettings(StubServers.shop().settings);
        for (int i = 0; i < 5; i++) activity.findViewById(R.id.tl).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("https://shop/notice", Screens.dialogText());

        click(activity.findViewById(R.id.switch_push));
        // The local flag is expected to be set as soon as the switch is clicked.
        assertTrue(AppDataSource.getInstance().isPushFlag());
        // The server update lands asynchronously, so the flag is polled up to 50 times, 20 ms
        // apart, about one second in all, before the final assertion.
        for (int i = 0; i < 50 && !"T".equals(pushFlagsOnServer().optString("push_flag")); i++) Thread.sleep(20);
        assertEquals("T", pushFlagsOnServer().optString("push_flag"));

        click(activity.findViewById(R.id.uk));
        // Child 1 of the list is clicked; the screen is expected to set RESULT_OK with the menu
        // item's address in RETURN_URL.
        click(((ViewGroup) activity.findViewById(R.id.ll_push_box_list)).getChildAt(1));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The expected value joins the stub shop's base URL with the path of the Orders item saved
        // in setUp.
        assertEquals(StubServers.shop().getBaseUrl() + "/myshop/order/list.html", shadowOf(activity).getResultIntent().getStringExtra("RETURN_URL"));
    }

    @Test
    public void loginRowSignsInAndLogoutSignsOut() throws Exception {
        // Registers member02 with its password so the stub accepts the login below.
        StubServers.shop().members.put("member02", "pw2");
        SettingActivity activity = open(new Intent());
        click(activity.findViewById(R.id.Ud));
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        // Login is expected to use request code 1, the same code the deep-link test expects for
        // LoginActivity.
        assertEquals(1, login.requestCode);
        // Robolectric does not start launched activities by itself, so the login screen is built
        // from the intent settings launched and then filled in by hand.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        ((android.widget.EditText) screen.findViewById(R.id.et_login_id)).setText("member02");
        ((android.widget.EditText) screen.findViewById(R.id.et_login_password)).setText("pw2");
        click(screen.findViewById(R.id.btn_login));
        // The login screen finishes itself after a successful sign-in; waiting on that makes its
        // result intent available.
        await(screen::isFinishing);
        // Delivers the login result to settings the way a returning activity would, after which
        // the screen is expected to show the signed-in state.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertTrue(AppDataSource.getInstance().isLoggedIn());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Yk).getVisibility());

        click(activity.findViewById(R.id.Yk));
        // The dialog's second button is expected to confirm sign-out.
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_second_button));
        assertFalse(AppDataSource.getInstance().isLoggedIn());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Ud).getVisibility());
    }

    @Test
    public void pushAndDeepLinkBundlesOpenCouponPushBoxOrLogin() throws Exception {
        // An FCM push whose ADDRESS is the coupon scheme is expected to open coupons with code 3
        // while the screen starts.
        Intent push = new Intent().putExtra("CALL_TO_FROM", "FCM").putExtra("ADDRESS", "garnotra://coupon");
        SettingActivity activity = open(push);
        assertEquals(3, opened(activity, CouponActivity.class));

        // isValidBundle both checks and acts: each true result is followed by an assertion on the
        // screen it launched.
        assertTrue(activity.getPresenter().isValidBundle(push.getExtras()));
        // The launched screen receives SettingActivity as CALL_TO_FROM in place of the bundle's
        // FCM.
        assertEquals("SettingActivity", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("CALL_TO_FROM"));
        android.os.Bundle normal = new android.os.Bundle();
        normal.putString("CALL_TO_FROM", "FCM");
        // A push with send type normal is expected to open the push box with code 4.
        normal.putString("pushsendtype", "normal");
        assertTrue(activity.getPresenter().isValidBundle(normal));
        assertEquals(4, opened(activity, PushNotiBoxActivity.class));
        android.os.Bundle link = new android.os.Bundle();
        // SCHEME bundles take their target from URI; the login link is expected to open login with
        // code 1.
        link.putString("CALL_TO_FROM", "SCHEME");
        link.putString("URI", "garnotra://login");
        assertTrue(activity.getPresenter().isValidBundle(link));
        assertEquals(1, opened(activity, LoginActivity.class));
        link.putString("URI", "garnotra://web?url=x");
        // The web link is refused, so isValidBundle returns false for it.
        assertFalse(activity.getPresenter().isValidBundle(link));
    }

    @Test
    public void mallChangeTurnsPushOffResetsDataAndRestartsThroughTheIntro() throws Exception {
        Screens.login("1");
        // Gives the stub one mall to offer, so the mall list is awaited until it holds exactly one
        // row.
        StubServers.shop().malls.put(new JSONObject().put("mall_id", "newmall").put("domain", "newmall").put("name", "New Mall"));
        // Built directly rather than through open, so this controller is not in the list tearDown
        // closes.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        await(() -> settings.get().getPresenter().getLoginInfo() != null);
        click(settings.get().findViewById(R.id.be));
        org.robolectric.android.controller.ActivityController<MultiShopActivity> malls =
                Robolectric.buildActivity(MultiShopActivity.class, shadowOf(settings.get()).getNextStartedActivity()).setup();
        // Settings is paused while the mall list is in front and resumed after the pick, following
        // the order the two screens would see on a device.
        settings.pause();
        ViewGroup list = (ViewGroup) malls.get().findViewById(android.R.id.content);
        // The rows load asynchronously into the first child of the content view, so the row count
        // is awaited before the click.
        await(() -> ((ViewGroup) list.getChildAt(0)).getChildCount() == 1);
        click(((ViewGroup) list.getChildAt(0)).getChildAt(0));
        settings.resume();
        malls.pause().stop().destroy();

        Intent intro = null;
        // Polls for up to 20 seconds, idling the main looper every 10 ms so posted work runs,
        // until settings has started its next activity.
        for (long end = System.currentTimeMillis() + 20_000; intro == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            intro = shadowOf(settings.get()).getNextStartedActivity();
        }
        assertEquals(com.garnotra.ec.intro.IntroActivity.class.getName(), intro.getComponent().getClassName());
        // The intro is expected to start in a new task while settings finishes.
        assertTrue((intro.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(settings.get().isFinishing());
        // The stub server's mall id, the signed-out state and the new mall domain together show
        // the change reached both the server and local data.
        assertEquals("newmall", StubServers.shop().mallId);
        assertFalse(AppDataSource.getInstance().isLoggedIn());
        assertEquals("newmall.garnotra.com", AppDataSource.getInstance().getMallDomain());
        JSONObject flags = pushFlagsOnServer();
        // Both push and auto-login flags are expected off on the server after the mall change.
        assertEquals("F", flags.getString("push_flag"));
        assertEquals("F", flags.getString("auto_login_flag"));
    }
}
