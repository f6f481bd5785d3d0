/*
 * Tests the push box screen against the stub shop server, whose push list setUp replaces with
 * three pushes: "Sale" for everyone, "VIP" targeted at level "9", and "Mileage", which carries a
 * key and a value. Each test may log in at a member level through Screens.login, opens the box,
 * waits for rows of the normal tab to load, then taps rows, tabs or the push checkbox. It checks
 * the activity result, stored preferences and toasts. Without level "9", two rows show (Sale and
 * Mileage); level "9" sees three.
 */
package com.garnotra.ec.pushbox;

import static com.garnotra.ec.Screens.await;
import static com.garnotra.ec.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnotra.ec.Screens;
import com.garnotra.ec.data.source.AppDataSource;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import res.R;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class PushNotiBoxActivityTest {
    @Before
    public void setUp() throws Exception {
        StubServers.start();
        // The stub list is shared across tests, so it is cleared before the three pushes are
        // added.
        JSONArray pushes = StubServers.shop().pushMessages;
        while (pushes.length() > 0) pushes.remove(0);
        long now = System.currentTimeMillis();
        pushes.put(new JSONObject().put("push_id", "1").put("title", "Sale").put("text", "Half price").put("link", "https://shop/product/1").put("time", now));
        pushes.put(new JSONObject().put("push_id", "2").put("title", "VIP").put("link", "https://shop/vip").put("target", "9").put("time", now));
        pushes.put(new JSONObject().put("push_id", "3").put("title", "Mileage").put("link", "https://shop/push-message?no=3")
                .put("key", "3").put("value", "M3").put("time", now));
    }

    /** Opens the push box as the main screen does (request code 4) and waits for the normal tab's rows. */
    private static PushNotiBoxActivity open(int rows) throws InterruptedException {
        PushNotiBoxActivity activity = Robolectric.buildActivity(PushNotiBoxActivity.class,
                new Intent().putExtra("CALL_TO_FROM", "ContentDialogItem")).setup().get();
        // Rows load asynchronously; the recycler_view check comes first because list() needs the
        // fragment's view to exist.
        await(() -> activity.findViewById(R.id.recycler_view) != null && list(activity).getChildCount() == rows);
        return activity;
    }

    private static RecyclerView list(PushNotiBoxActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(PushBoxPresenter.SECOND_FRAGMENT_TAG).getView().findViewById(R.id.recycler_view);
    }

    private static View row(PushNotiBoxActivity activity, String title) {
        for (int i = 0; i < list(activity).getChildCount(); i++) {
            View row = list(activity).getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_title)).getText().toString().equals(title)) return row;
        }
        // Fails with the missing title so a wrong row set is easy to spot.
        throw new AssertionError(title);
    }

    @Test
    public void pushesShowForTheLoginLevelAndATappedOneReturnsItsLink() throws Exception {
        PushNotiBoxActivity activity = open(2);
        // Opened with CALL_TO_FROM from the main screen, the box shows its close button.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_close).getVisibility());
        assertEquals("Half price", ((TextView) row(activity, "Sale").findViewById(R.id.tv_message)).getText().toString());
        click(row(activity, "Sale"));
        assertTrue(activity.isFinishing());
        // A tapped row finishes the box with result code 4 and its link in RETURN_URL.
        assertEquals(4, shadowOf(activity).getResultCode());
        assertEquals("https://shop/product/1", shadowOf(activity).getResultIntent().getStringExtra("RETURN_URL"));
    }

    @Test
    public void aMemberOfTheTargetLevelSeesItsPushesToo() throws Exception {
        Screens.login("9");
        // Level "9" adds the VIP push; the second open checks the same count again.
        open(3);
        open(3);
    }

    @Test
    public void mileageIsRequestedOnceAndItsKeyKeptInACappedList() throws Exception {
        Screens.login("1");
        AppDataSource data = AppDataSource.getInstance();
        ArrayList<String> keys = new ArrayList<>();
        // Fills the request-flag list with 30 keys, K0 to K29, which is its cap.
        for (int i = 0; i < 30; i++) keys.add("K" + i);
        data.putStringList("key_push_mileage_request_flag", keys);
        PushNotiBoxActivity activity = open(2);
        click(row(activity, "Mileage"));
        await(() -> data.getStringList("key_push_mileage_request_flag").contains("M3"));
        // Adding M3 keeps the size at 30 by dropping K0.
        assertEquals(30, data.getStringList("key_push_mileage_request_flag").size());
        // the oldest key made room
        assertFalse(data.getStringList("key_push_mileage_request_flag").contains("K0"));
        await(() -> ((TextView) row(activity, "Mileage").findViewById(R.id.tv_box)).getText().toString().equals("Mileage received"));

        // A second tap on the same mileage push ends in the failure toast and leaves the list size
        // unchanged.
        click(row(activity, "Mileage"));
        await(() -> activity.getString(R.string.push_mileage_request_failed).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(30, data.getStringList("key_push_mileage_request_flag").size());
    }

    @Test
    public void theBoxTurnsPushesOnOnlyWithAPushToken() throws Exception {
        Screens.login("1");
        PushNotiBoxActivity activity = open(2);
        // With no device token the checkbox only shows the unavailable toast.
        click(activity.getCbPushBox());
        assertEquals(activity.getString(R.string.push_setting_unavailable), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        click(activity.getCbPushBox());

        AppDataSource.getInstance().setDeviceToken("token-12345");
        // With a token set, turning pushes on reports agreement through a toast and enables
        // promotion pushes.
        click(activity.getCbPushBox());
        await(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).contains("member01 agreed"));
        assertTrue(AppDataSource.getInstance().isPushEnabled(com.garnotra.ec.pushsetting.PushSettingContract.PushType.promotion));
    }

    @Test
    public void shareAndMallNewsTab() throws Exception {
        // A mall news item is added to the shared stub and removed in finally so other tests see
        // no news.
        StubServers.shop().mallNews.put(new JSONObject().put("shop_no", "1").put("push_id", "n1").put("title", "Autumn").put("link", "https://shop/event"));
        try {
            PushNotiBoxActivity activity = Robolectric.buildActivity(PushNotiBoxActivity.class).setup().get();
            // Opened with no intent, the box shows the mall news tab once the news has loaded.
            await(() -> activity.findViewById(R.id.tab_mall_news).getVisibility() == View.VISIBLE);
            MallNewsFragment news = (MallNewsFragment) activity.getSupportFragmentManager().findFragmentByTag(PushBoxPresenter.FIRST_FRAGMENT_TAG);
            assertEquals(1, news.getItemCount());
            click(activity.findViewById(R.id.tab_normal));
            await(() -> list(activity).getChildCount() == 2);
            click(row(activity, "Sale").findViewById(R.id.btn_share));
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        } finally {
            StubServers.shop().mallNews.remove(0);
        }
    }

    @Test
    public void aPushTappedInTheBoxOpensInTheMainScreen() throws Exception {
        AppDataSource.getInstance().setPushAgreed(true);
        com.garnotra.ec.intro.IntroActivity intro = Robolectric.buildActivity(com.garnotra.ec.intro.IntroActivity.class).setup().get();
        Intent[] launch = new Intent[1];
        // Each round advances the clock 200 ms so the intro's delayed start can fire; the first
        // intent it starts is kept.
        await(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return launch[0] != null || (launch[0] = shadowOf(intro).getNextStartedActivity()) != null;
        });
        com.garnotra.ec.main.ContentDialogItem main = Robolectric.buildActivity(com.garnotra.ec.main.ContentDialogItem.class, launch[0]).setup().get();
        android.webkit.WebView web = ((com.garnotra.ec.main.Cafe24WebViewView) main.findViewById(R.id.main_view)).getContentWebView();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "pushbox://open");
        org.robolectric.shadows.ShadowActivity.IntentForResult box = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(4, box.requestCode);

        PushNotiBoxActivity activity = Robolectric.buildActivity(PushNotiBoxActivity.class, box.intent).setup().get();
        await(() -> activity.findViewById(R.id.recycler_view) != null && list(activity).getChildCount() == 2);
        click(row(activity, "Sale"));
        // Feeding the box's result back to the main screen makes it load the RETURN_URL.
        shadowOf(main).receiveResult(box.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertEquals("https://shop/product/1", shadowOf(web).getLastLoadedUrl());
    }
}
