/*
 * Runs AppUtils and ErrorReporter on Robolectric, pinning the default time zone for date formats
 * and reading the keys and exceptions recorded on the FirebaseCrashlytics instance. Each test
 * works on the one AppUtils instance held in a field.
 */
package com.garnotra.ec.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garnotra.ec.data.source.AppDataSource;
import com.garnotra.ec.exception.ErrorReporter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.TimeZone;

/** Date formats per language, the crash-report keys, and the install checks on Robolectric's device. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private final AppUtils utils = AppUtils.getInstance();

    @Test
    public void dateFormatsPerLanguage() {
        TimeZone zone = TimeZone.getDefault();
        // Switching to UTC makes the fixed timestamp format to the same hour in any zone; the
        // finally block restores the old zone for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            long t = 1709647620000L; // 2024-03-05 14:07 UTC
            assertEquals("2024\u5e743\u67085\u65e5 14:07", utils.formatDateTime(Locale.JAPAN, t, false));
            assertEquals("Ng\u00e0y 05 th\u00e1ng 03 n\u0103m 2024", utils.formatDateTime(new Locale("vi", "VN"), t, true));
            assertEquals("14:07 ng\u00e0y 05 th\u00e1ng 03 n\u0103m 2024", utils.formatDateTime(new Locale("vi", "VN"), t, false));
            assertEquals("March 5, 2024", utils.formatDateTime(Locale.US, t, true));
            // A null locale is expected to format in Korean.
            assertEquals("2024\ub144 3\uc6d4 5\uc77c", utils.formatDateTime(null, t, true));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void crashReportsCarryTokenUserAgentAndTag() {
        AppDataSource data = AppDataSource.getInstance();
        data.setUserAgent("shop-ua");
        data.setPushToken("token-1");
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // Counts exceptions recorded earlier so the indexes below point at this test's own
        // reports.
        int before = crashlytics.exceptions().size();

        // Reporting is expected to set the token and user agent from the data source and the tag
        // from the argument.
        ErrorReporter.INSTANCE.reportException(new IllegalStateException("boom"), "Main");
        assertEquals("token-1", crashlytics.keys().get("token"));
        assertEquals("shop-ua", crashlytics.keys().get("useragent"));
        assertEquals("Main", crashlytics.keys().get("tag"));
        assertEquals("boom", crashlytics.exceptions().get(before).getMessage());

        // An empty message records nothing: the count stays at before + 1.
        utils.reportError("");
        assertEquals(before + 1, crashlytics.exceptions().size());
        utils.reportError("{\"error\":500}");
        // A non-empty message is recorded as an exception carrying that exact text.
        assertEquals("{\"error\":500}", crashlytics.exceptions().get(before + 1).getMessage());
    }

    @Test
    public void installChecks() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's device has unknown sources off and no installer recorded for the app.
        assertFalse(utils.isUnknownSourcesEnabled(context));
        assertFalse(utils.isInstalledFromStore(context));
        // Recording the store's package as this app's installer turns the store check true.
        context.getPackageManager().setInstallerPackageName(context.getPackageName(), "com.android.vending");
        assertTrue(utils.isInstalledFromStore(context));
    }
}
