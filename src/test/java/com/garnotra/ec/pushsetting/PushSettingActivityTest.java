/*
 * Drives the push settings screen under Robolectric and checks each switch against the
 * AppDataSource singleton, which holds the push flags and is set to the Korean locale before every
 * test. Tests sign in through Screens.login, open the screen with Robolectric's activity
 * controller, and use Screens.await for results that arrive asynchronously, such as loaded flags,
 * server updates and dialogs. One test covers the signed-out dialog and how switches turn each
 * other on and off, and another registers a notification channel with no importance to check that
 * its switch locks and its row offers the system notification settings.
 */
package com.garnotra.ec.pushsetting;

import static com.garnotra.ec.Screens.await;
import static com.garnotra.ec.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.garnotra.ec.Screens;
import com.garnotra.ec.data.source.AppDataSource;
import com.garnotra.ec.pushsetting.PushSettingContract.PushType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import res.R;

@RunWith(RobolectricTestRunner.class)
public class PushSettingActivityTest {
    /**
     * The assertions read every push flag from here, so whatever the screen stores must show up in
     * this data source for a test to pass.
     */
    private final AppDataSource data = AppDataSource.getInstance();

    @Before
    public void setUp() {
        // switchRules expects the automatic push area to be visible, and that holds under this
        // locale.
        data.setLocale(Locale.KOREA);
    }

    private static PushSettingActivity open() {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // start-up requests have been sent when this returns.
        return Robolectric.buildActivity(PushSettingActivity.class).setup().get();
    }

    /** Opens the screen signed in and waits for its load of the member's flags, which a later answer would otherwise overwrite. */
    private PushSettingActivity openLoaded() throws InterruptedException {
        PushSettingActivity activity = open();
        await(data::hasPushSetting);
        return activity;
    }

    @Test
    public void manualSwitchUpdatesTheServerAndTellsTheAgreement() throws Exception {
        Screens.login("1");
        PushSettingActivity activity = openLoaded();
        // The dialog is awaited, not asserted at once, because it shows only after asynchronous
        // work; once it is up, the manual flag is expected to be stored.
        click(activity.findViewById(R.id.switch_manual_push));
        await(() -> Screens.dialogText().contains("You agreed"));
        assertTrue(data.isPushEnabled(PushType.manual));
        // With the manual switch on, its sub-area is expected to be visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_manual_push_sub_area).getVisibility());
    }

    @Test
    public void switchRules() throws Exception {
        // Opened signed out: a switch click is expected to show the login message and leave the
        // manual flag off.
        PushSettingActivity loggedOut = open();
        click(loggedOut.findViewById(R.id.switch_manual_push));
        assertEquals(loggedOut.getString(R.string.push_setting_login_message), Screens.dialogText());
        assertFalse(data.isPushEnabled(PushType.manual));

        Screens.login("1");
        data.setAutoLoginEnabled(true);
        PushSettingActivity activity = openLoaded();
        click(activity.findViewById(R.id.switch_etiquette_push));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_etiquette_time_area).getVisibility());
        // Straight after etiquette turns on, its time area shows and the start field is expected
        // to read 21:00.
        assertEquals("21:00", ((android.widget.EditText) activity.findViewById(R.id.et_etiquette_start_time)).getText().toString());
        click(activity.findViewById(R.id.switch_popup_push));
        // Both flags must hold together, so turning popup on does not clear etiquette.
        assertTrue(data.isPushEnabled(PushType.popup) && data.isPushEnabled(PushType.etiquette));

        // Korea: the automatic push area shows, and its switch turns purchase and promotion on with it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_all_push_area).getVisibility());
        click(activity.findViewById(R.id.switch_auto_push));
        // Turning the automatic switch on is awaited until both child flags, purchase and
        // promotion, are on.
        await(() -> data.isPushEnabled(PushType.purchase) && data.isPushEnabled(PushType.promotion));
        click(activity.findViewById(R.id.switch_auto_promotion_push));
        // Worked case: promotion off leaves purchase on; then purchase off leaves neither child
        // on, and the automatic switch is expected to be unchecked.
        await(() -> !data.isPushEnabled(PushType.promotion));
        assertTrue(data.isPushEnabled(PushType.purchase));
        click(activity.findViewById(R.id.switch_auto_purchase_push));
        await(() -> !data.isPushEnabled(PushType.purchase));
        assertFalse(((android.widget.Checkable) activity.findViewById(R.id.switch_auto_push)).isChecked());
    }

    @Test
    public void blockedChannelLocksItsSwitchAndOffersTheSystemSettings() throws Exception {
        Screens.login("1");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // IMPORTANCE_NONE blocks the "mall_news" channel; only the manual switch is expected to
        // lock, while popup stays enabled.
        manager.createNotificationChannel(new NotificationChannel("mall_news", "news", NotificationManager.IMPORTANCE_NONE));
        // Opened without waiting for flags, because the asserted states are read right after
        // setup.
        PushSettingActivity activity = open();
        assertFalse(activity.findViewById(R.id.switch_manual_push).isEnabled());
        assertTrue(activity.findViewById(R.id.switch_popup_push).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_push_setting_area).getVisibility());

        // The locked switch is bypassed by sending an ACTION_UP touch to its row, which is
        // expected to bring up a dialog.
        activity.findViewById(R.id.rl_manual_push_area).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_second_button));
        // The dialog's second button is expected to start the system's app notification settings
        // action.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }
}
