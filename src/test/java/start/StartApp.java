/*
 * Drives the app from its launcher activity through up to six screens inside Robolectric and
 * prints each screen's visible views. For each screen it builds and sets up the activity. It then
 * lets the main looper's clock and real background threads run until the activity starts another
 * one or about five seconds pass. A still-showing dialog is printed and answered by clicking its
 * last visible clickable text, at most three times. An intent with no component is followed only
 * when it resolves to an activity in the app's own package.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: starts the stub servers, launches the manifest's launcher activity as
 * Android does, prints what each screen shows and follows each activity that the app starts.
 * Run with: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The stub servers start before any activity, so the app's first requests get answers.
        stubs.StubServers.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Matches what a home screen sends: ACTION_MAIN with CATEGORY_LAUNCHER, narrowed to this
        // package.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (int screen = 0; intent != null && screen < 6; screen++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            Activity activity = controller.get();
            // Cleared so the inner loop waits for an activity started by this screen and not by
            // the previous one.
            intent = null;
            for (int answered = 0; ; answered++) {
                // the app's requests run off the main thread and its timers on the clock: let both run
                for (int i = 0; i < 50 && intent == null; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    // getNextStartedActivity removes the intent it returns, so each start is seen
                    // once.
                    intent = shadowOf(activity).getNextStartedActivity();
                    if (intent == null) Thread.sleep(100);
                }
                System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
                print(activity.getWindow().getDecorView(), "  ");
                Dialog dialog = ShadowDialog.getLatestDialog();
                boolean open = dialog != null && dialog.isShowing();
                if (open) {
                    System.out.println("  -- dialog");
                    print(dialog.getWindow().getDecorView(), "    ");
                }
                // answered counts taps, so a screen gets at most three; a started activity or a
                // closed dialog ends the loop sooner.
                if (intent != null || !open || answered == 3) break;
                // answer the dialog as a user would: its last button (OK)
                TextView ok = lastButton(dialog.getWindow().getDecorView());
                if (ok == null) break;
                System.out.println("-> taps " + ok.getText());
                ok.performClick();
            }
            if (intent != null) System.out.println("-> starts " + intent);
            // An intent with no component is resolved; one that resolves nowhere or into another
            // package ends the run.
            if (intent != null && intent.getComponent() == null) {
                ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
                if (target == null || !app.getPackageName().equals(target.activityInfo.packageName)) break;
                // Made explicit so the next round can load the activity class by name.
                intent.setClassName(app, target.activityInfo.name);
            }
        }
    }

    /**
     * Walks the tree in order and lets each later match replace the earlier one, so the last
     * visible clickable TextView wins.
     */
    static TextView lastButton(View v) {
        TextView found = v instanceof TextView && v.isClickable() && v.getVisibility() == View.VISIBLE ? (TextView) v : null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView b = lastButton(((ViewGroup) v).getChildAt(i));
                if (b != null) found = b;
            }
        }
        return found;
    }

    static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() != View.NO_ID && v.getId() > 0 ? name(v) : "";
        String line = null;
        // EditText and CompoundButton are TextViews, so they are tested before the general
        // TextView case; an empty TextView prints nothing.
        if (v instanceof EditText) line = "[edit " + id + ": " + ((EditText) v).getText() + "]";
        else if (v instanceof CompoundButton) line = "[" + (((CompoundButton) v).isChecked() ? "x" : " ") + "] " + ((TextView) v).getText() + " " + id;
        else if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            line = (v.isClickable() ? "(button) " : "") + ((TextView) v).getText() + (id.isEmpty() ? "" : "  #" + id);
        else if (v instanceof ImageView) line = (v.isClickable() ? "(image button) #" : "(image) #") + id;
        else if (v instanceof WebView) line = "(web) " + ((WebView) v).getUrl();
        if (line != null) System.out.println(indent + line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent);
        }
    }

    static String name(View v) {
        try {
            // An id with no resource entry makes getResourceEntryName throw
            // Resources.NotFoundException, a RuntimeException, so it prints unnamed.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
