package com.garnotra.ec;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.data.source.AppDataSource;
import com.garnotra.ec.intro.IntroActivity;
import com.garnotra.ec.main.ContentDialogItem;
import com.garnotra.ec.network.ApiCallbacks;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import preferences.AppPreferences;
import res.R;
import stubs.StubServers;

/** Waiting on the app's server answers, clicks as a user makes them, and a sign-in to the stub shop. */
public final class Screens {
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Launches the intro with the given intent, as Android does, and builds the main screen that it starts after the splash. */
    public static ActivityController<ContentDialogItem> startMain(Intent launch) throws InterruptedException {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        return Robolectric.buildActivity(ContentDialogItem.class, mainStarted(intro)).setup();
    }

    /** Waits (through the splash time) for the intro to start the main screen, passing over other starts. */
    public static Intent mainStarted(IntroActivity intro) throws InterruptedException {
        Intent[] main = new Intent[1];
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            for (Intent next; (next = shadowOf(intro).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(ContentDialogItem.class.getName())) main[0] = next;
            }
            return main[0] != null;
        });
        return main[0];
    }

    /** One tap, after the pause a user leaves between taps. */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString() : "";
    }

    /** Signs member01 in (password pw) through the app API. */
    public static void login(String authority) throws InterruptedException {
        StubServers.start();
        StubServers.shop().members.put("member01", "pw");
        StubServers.shop().authorities.put("member01", authority);
        boolean[] done = {false};
        AppPreferences.getInstance(AppDataSource.getInstance()).login("member01", "pw", new ApiCallbacks.NetworkCallback() {
            @Override
            public void onSuccess(Object result) {
                done[0] = true;
            }

            @Override
            public void onError(CommonErrorCode error) {
            }
        });
        await(() -> done[0]);
    }
}
