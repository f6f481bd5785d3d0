/*
 * Robolectric tests of the intro screen's start flow against the stub shop. setUp starts the stub
 * servers and resets the shop's app version and languages through tearDown. The tests wait for
 * AppDialog messages with dialogWith and press dialog buttons with click. They cover push
 * agreement, an unreachable server and its retry, no network, an update offer, a return from
 * security settings, language fallback and extras passed from a launch to main.
 */
package com.garnotra.ec.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garnotra.ec.data.source.AppDataSource;
import com.garnotra.ec.dialog.AppDialog;
import com.garnotra.ec.main.ContentDialogItem;
import com.garnotra.ec.network.types.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import res.R;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    @Before
    public void setUp() throws Exception {
        StubServers.start();
        // Calling tearDown here makes every test start from version 1.0 and an empty language
        // list.
        tearDown();
    }

    /** The next classes find the shop's version and languages as it starts. */
    @After
    public void tearDown() throws Exception {
        StubServers.shop().settings.put("app_version", "1.0").put("languages", new JSONArray());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Stops once done holds or after 20 s of real time, idling the main looper every 10 ms.
        // The assert afterwards turns a timeout into a failure.
        for (long end = System.currentTimeMillis() + 20_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for a dialog that shows the given text; returns it. */
    private static AppDialog dialogWith(String text) throws InterruptedException {
        // The latest dialog must be showing and its message must contain the text, so an earlier
        // dialog does not match.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString().contains(text));
        return (AppDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AppDialog dialog, int button) {
        // A real click, then idling, so the handlers the button posts have run before the test
        // goes on.
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static IntroActivity launch(Intent intent) {
        return Robolectric.buildActivity(IntroActivity.class, intent).setup().get();
    }

    @Test
    public void showsIntroAsksPushAgreementAndStartsMain() throws Exception {
        IntroActivity activity = launch(new Intent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.intro_view).getVisibility());
        assertNotNull(activity.findViewById(R.id.intro_image));

        AppDialog agree = dialogWith(activity.getString(R.string.confirm_message));
        click(agree, R.id.dialog_second_button);
        assertTrue(AppDataSource.getInstance().isPushAgreed());
        // The intro image URL is built from the stub shop's base URL plus /images/intro.png.
        assertEquals(StubServers.shop().getBaseUrl() + "/images/intro.png", activity.getPresenter().getIntroImageUrl());
        // A plain launch forwards no extras to main.
        assertTrue(com.garnotra.ec.Screens.mainStarted(activity).getExtras() == null);
        assertTrue(activity.isFinishing());
    }

    /** Launches with the server unreachable: the flow stops at the retry dialog, returned. */
    private static AppDialog launchUnreachable(IntroActivity[] activity) throws InterruptedException {
        // Saves the base URL property and restores it in finally, so only this launch sees the
        // unreachable address.
        String base = System.getProperty(AppDataSource.BASE_URL_PROPERTY);
        System.setProperty(AppDataSource.BASE_URL_PROPERTY, "http://127.0.0.1:1");
        try {
            activity[0] = launch(new Intent());
            // Waits for the error dialog while the address is still unreachable, so the failed
            // request is over before the restore.
            return dialogWith(activity[0].getString(R.string.intro_error_message));
        } finally {
            System.setProperty(AppDataSource.BASE_URL_PROPERTY, base);
        }
    }

    @Test
    public void serverErrorRetriesAndNoNetworkCloses() throws Exception {
        // Push is already agreed, so no agreement dialog comes before the flow under test.
        AppDataSource.getInstance().setPushAgreed(true);
        IntroActivity[] activity = new IntroActivity[1];
        // The first button retries; with the base URL restored the retry reaches the shop and main
        // starts.
        click(launchUnreachable(activity), R.id.dialog_first_button);
        com.garnotra.ec.Screens.mainStarted(activity[0]);

        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Without an active network, intro shows a single-button dialog whose button finishes the
        // activity.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        IntroActivity offline = launch(new Intent());
        click(dialogWith(offline.getString(R.string.single_button_dialog_message)), R.id.dialog_first_button);
        assertTrue(offline.isFinishing());
    }

    @Test
    public void newerServerVersionOffersTheStore() throws Exception {
        AppDataSource.getInstance().setPushAgreed(true);
        // A shop version above the 1.0 set in tearDown brings up the update dialog.
        StubServers.shop().settings.put("app_version", "1.2");
        IntroActivity activity = launch(new Intent());
        click(dialogWith("A new version is out."), R.id.dialog_second_button);
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The second button opens the store page for com.garnotra.ec and finishes intro; on the
        // next launch the first button skips the update and main starts.
        assertEquals("market://details?id=com.garnotra.ec", store.getDataString());
        assertTrue(activity.isFinishing());

        IntroActivity later = launch(new Intent());
        click(dialogWith("A new version is out."), R.id.dialog_first_button);
        com.garnotra.ec.Screens.mainStarted(later);
    }

    @Test
    public void securitySettingsThenBackContinues() throws Exception {
        AppDataSource.getInstance().setPushAgreed(true);
        IntroActivity[] activity = new IntroActivity[1];
        launchUnreachable(activity);
        // Shown directly on the intro view, which is left at the retry dialog.
        activity[0].getIntroView().showSecuritySettingsDialog();
        click(dialogWith(activity[0].getString(R.string.security_settings_message)), R.id.dialog_first_button);
        Intent settings = shadowOf(activity[0]).getNextStartedActivity();
        assertEquals("android.settings.SECURITY_SETTINGS", settings.getAction());
        // Coming back from settings with RESULT_OK carries the flow on to main.
        shadowOf(activity[0]).receiveResult(settings, Activity.RESULT_OK, null);
        com.garnotra.ec.Screens.mainStarted(activity[0]);
    }

    @Test
    public void unsupportedLanguageFallsBackToTheShopLanguage() throws Exception {
        AppDataSource.getInstance().setPushAgreed(true);
        // The shop enables only ko, so the app falls back to it.
        StubServers.shop().settings.put("languages", new JSONArray().put(new JSONObject().put("id", "ko").put("enabled", true)));
        IntroActivity activity = launch(new Intent());
        click(dialogWith(activity.getString(R.string.intro_error_message)), R.id.dialog_first_button);
        com.garnotra.ec.Screens.mainStarted(activity);
        assertEquals("ko", AppDataSource.getInstance().getLanguage());
        // Application resources now resolve in ko, which tapped_app_close's text shows.
        assertTrue(RuntimeEnvironment.getApplication().getString(R.string.tapped_app_close).contains("종료"));
    }

    @Test
    public void launchSourcesReachTheMainScreen() throws Exception {
        AppDataSource.getInstance().setPushAgreed(true);
        // A push launch carries its address, and main must receive it unchanged.
        Intent push = new Intent().putExtra("CALL_TO_FROM", "FCM").putExtra("ADDRESS", "app://coupon");
        assertEquals("app://coupon", com.garnotra.ec.Screens.mainStarted(launch(push)).getStringExtra("ADDRESS"));

        ArrayList<ApiResponse.LoginResult.ProviderEntry> events = new ArrayList<>();
        events.add(new ApiResponse.LoginResult.ProviderEntry("kakao", "join"));
        Intent login = new Intent().putExtra("LOGIN_ACTION_EVENTS_LIST", events);
        // One login event is sent and one arrives at main; the data source records it too.
        assertEquals(1, ((ArrayList<?>) com.garnotra.ec.Screens.mainStarted(launch(login)).getSerializableExtra("LOGIN_ACTION_EVENTS_LIST")).size());
        assertTrue(AppDataSource.getInstance().hasLoginActionEvents());
    }
}
