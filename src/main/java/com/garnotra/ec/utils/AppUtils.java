/*
 * Collects app-wide helpers behind one lazily created shared instance: JSON-to-collection
 * conversion, locale-aware date formatting, AppDialog factories, cache sizing and clearing,
 * device-integrity checks, browser selection for custom tabs, and small screen, share and
 * clipboard helpers. Most instance methods are independent and read the application context from
 * Cafe24SharedManager and stored settings from AppPreferences' data source rather than keeping
 * their own copies. A few fields carry state across calls: the HTTP client built on the first
 * enqueueRequest, the loading dialog that showLoadingDialog stores and dismissLoadingDialog
 * clears, the theme index read by applyTheme, and a pending link. isDeviceRooted,
 * verifyApkCertificate and isInstalledFromStore feed killAppIfCompromised, which ends the process
 * on the first check that trips. Many later methods are thin aliases that forward to an earlier
 * method with the same arguments.
 */
package com.garnotra.ec.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnotra.ec.application.Cafe24SharedManager;
import com.garnotra.ec.data.source.AppDataSource;
import com.garnotra.ec.dialog.AppDialog;
import com.garnotra.ec.exception.ErrorReporter;
import com.garnotra.ec.statistics.StatisticsTracker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.security.auth.x500.X500Principal;

import okhttp3.Cache;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import locales.VietnameseLocale;
import preferences.AppPreferences;
import resources.R;

/**
 * Instance methods share the fields below, so callers are expected to reach them through
 * getInstance; the JSON converters and the document and custom-tabs lookups are static and need no
 * instance.
 */
public final class AppUtils {
    /**
     * Stays null until the first enqueueRequest, which builds it once; every later request reuses
     * it and its disk cache.
     */
    private OkHttpClient httpClient;
    private FirebaseCrashlytics crashlytics;
    /**
     * The one loading dialog this object tracks; showLoadingDialog replaces it on each call and
     * dismissLoadingDialog clears it only after dismissing a showing dialog.
     */
    private AppDialog progressDialog;
    private static AppUtils instance = null;

    /**
     * Thresholds compared with DisplayMetrics.density by getDensityBucket (strict greater-than)
     * and getDensityDpi (greater-or-equal); for example density 2.75 clears SCALE_XHDPI but not
     * SCALE_XXHDPI in both.
     */
    private final double SCALE_XXXHDPI = 3.5;
    private final double SCALE_XXHDPI = 3.0;
    private final double SCALE_XHDPI = 2.0;
    private final double SCALE_HDPI = 1.5;

    private static final String TAG = AppUtils.class.getSimpleName();


    /**
     * Built once at class load by string concatenation, so it holds the directory's path text as
     * it was then.
     */
    public final static String EXTERNAL_STORAGE_PATH = "" + Environment.getExternalStorageDirectory();

    public final static String SUPERUSER_APK_PATH = "/system/app/SuperUser.apk";
    public final static String SU_PATH_SYSTEM_XBIN = "/system/xbin/su";
    public final static String SU_PATH_SYSTEM_BIN = "/system/bin/su";
    public final static String SU_DATA_PATH = "/data/data/com.noshufou.android.su";

    /**
     * isDeviceRooted turns these into File objects and asks anyFileExists about them; that check
     * requires a regular file, so an entry that exists only as a directory does not count.
     */
    public final static String[] ROOT_PATHS = new String[]{
            SU_PATH_SYSTEM_BIN,
            SU_PATH_SYSTEM_XBIN,
            SUPERUSER_APK_PATH,
            SU_DATA_PATH
    };
    /**
     * Values switched on by applyTheme; any other value falls to its default branch, which matches
     * THEME_DEFAULT.
     */
    public static final int THEME_DEFAULT = 0;
    public static final int THEME_PLAIN = 1;
    public static final int THEME_ALTERNATE = 2;
    public static final int THEME_SECONDARY = 3;
    public static final int THEME_PRIMARY = 4;

    /**
     * Starts at THEME_PRIMARY, so applyTheme takes the primary branch while this stays at its
     * initial value.
     */
    private int themeIndex = THEME_PRIMARY;

    /**
     * Walks the array by index and recurses through toMap and itself, so every nested array
     * becomes a List and every nested object a Map while strings, numbers, booleans and
     * JSONObject.NULL pass through unchanged; for example [1,[2],{"a":3}] becomes [1, [2], {a=3}].
     * An empty array yields an empty list.
     */
    public static List<Object> toList(final JSONArray array) throws JSONException {
        final List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    /**
     * Same recursion as toList but keyed; results go into a HashMap, so the key order of the JSON
     * text is not kept. For example {"x":[1,{"y":2}]} becomes {x=[1, {y=2}]}.
     */
    public static Map<String, Object> toMap(final JSONObject object) throws JSONException {
        final Map<String, Object> map = new HashMap<String, Object>();
        final Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            final String key = keysItr.next();
            Object value = object.get(key);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Digests the UTF-8 bytes and prints the digest as a positive BigInteger in base 16, so the
     * hex is lowercase and carries no leading zeros; a SHA-1 digest whose first byte is 0x0a
     * prints as 39 characters instead of 40.
     */
    private String hash(final String string, final String type) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        final MessageDigest hash = MessageDigest.getInstance(type);
        final byte[] bytes = string.getBytes("utf-8");
        hash.update(bytes, 0, bytes.length);
        return new BigInteger(1, hash.digest()).toString(16);
    }

    // Singleton
    public static AppUtils getInstance() {
        // Creates the shared instance on the first call and hands back that same object on every
        // later call.
        if (instance == null) {
            synchronized (AppUtils.class) {
                instance = new AppUtils();
            }
        }
        return instance;
    }

    /**
     * Log tag for setLocale; holds the same text as TAG.
     */
    private final String className = AppUtils.class.getSimpleName();

    @SuppressLint("NewApi")
    public static String getImagePathFromDocument(Context context, Uri uri) {
        String path = "";
        String wholeImageString = DocumentsContract.getDocumentId(uri);
        String image_id = wholeImageString.split(":")[1];
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media._ID + "=?", new String[]{image_id}, null);

        int columnIndex = cursor.getColumnIndex(projection[0]);
        if (cursor.moveToFirst()) path = cursor.getString(columnIndex);
        cursor.close();
        return path;
    }

    /**
     * Adds up File.length of the directory's direct entries only; a subdirectory entry contributes
     * its own File.length, not its contents. Null or non-directory input gives 0. getCacheSize
     * calls this for each subdirectory of the cache.
     */
    private long getDirectorySize(File file) {
        long size = 0;
        if (file != null && file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                size += files[i].length();
            }
        }
        return size;
    }

    /**
     * Reports whether some app claims web links narrowly: the first resolved activity whose filter
     * names at least one data authority and at least one data path, and has activity info, makes
     * this true. A RuntimeException from the package manager is logged and treated as false.
     */
    private static boolean hasSpecializedHandler(Context context, Intent intent) {
        try {
            PackageManager pm = context.getPackageManager();

            List<ResolveInfo> handlers = pm.queryIntentActivities(
                    intent,
                    PackageManager.GET_RESOLVED_FILTER);
            if (handlers == null || handlers.size() == 0) {
                return false;
            }
            for (ResolveInfo resolveInfo : handlers) {
                IntentFilter filter = resolveInfo.filter;
                if (filter == null) {
                    continue;
                }
                // Both counts must be non-zero; a filter with a host but no path, or a path but no
                // host, is treated as a general handler and skipped.
                if (filter.countDataAuthorities() == 0 || filter.countDataPaths() == 0) {
                    continue;
                }
                if (resolveInfo.activityInfo == null) {
                    continue;
                }
                return true;
            }
        } catch (RuntimeException e) {
            Log.e(ActivityUtils.class.getSimpleName(), "Runtime exception while getting specialized handlers");
        }
        return false;
    }

    /**
     * Recurses depth-first, deleting plain files and adding up their lengths, then deletes the
     * directory itself, which only succeeds once its entries are gone. Called with a plain file,
     * it skips the loop, deletes the file and returns 0, which is why clearCache adds a file's
     * length on its own.
     */
    private long deleteDirectory(File file) {
        long deletedSize = 0;
        if (file != null && file.isDirectory()) {
            File[] files = file.listFiles();
            // These names are used only in the log line and are matched to listFiles entries by
            // index, so both calls are assumed to list the directory in the same order.
            String[] fileList = file.list();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deletedSize += deleteDirectory(files[i]);
                } else {
                    // the size has to be read before the file is gone
                    deletedSize += files[i].length();
                    files[i].delete();
                }
                Log.i("TAG", file + "/" + fileList[i] + " DELETED");
            }
        }
        file.delete();
        return deletedSize;
    }

    /**
     * Lists apps that open a sample web link and keeps those that also offer the custom tabs
     * service. Picks: none gives null; exactly one is returned; otherwise the default web handler
     * if it offers the service and no specialized handler exists; otherwise the first present of
     * four fixed package names in a set order; otherwise null.
     */
    public static String getPreferredCustomTabsPackage(Context context) {
        PackageManager pm = context.getPackageManager();
        // The URL is never opened; it only gives the package manager a plain web link to resolve
        // handlers for.
        Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        ResolveInfo defaultViewHandlerInfo = pm.resolveActivity(activityIntent, 0);
        String defaultViewHandlerPackageName = null;
        if (defaultViewHandlerInfo != null) {
            // With no default browser chosen this can be the system chooser, whose package is not
            // in the supporting list, so the default-handler branch below is then skipped.
            defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName;
        }

        List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);
        List<String> packagesSupportingCustomTabs = new ArrayList<>();
        for (ResolveInfo info : resolvedActivityList) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
            serviceIntent.setPackage(info.activityInfo.packageName);
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info.activityInfo.packageName);
            }
        }

        String packageName = null;

        if (packagesSupportingCustomTabs.isEmpty()) {
            packageName = null;
        } else if (packagesSupportingCustomTabs.size() == 1) {
            packageName = packagesSupportingCustomTabs.get(0);
        } else if (!TextUtils.isEmpty(defaultViewHandlerPackageName)
                && !hasSpecializedHandler(context, activityIntent)
                && packagesSupportingCustomTabs.contains(defaultViewHandlerPackageName)) {
            packageName = defaultViewHandlerPackageName;
        } else if (packagesSupportingCustomTabs.contains("com.android.chrome")) {
            packageName = "com.android.chrome";
        } else if (packagesSupportingCustomTabs.contains("com.chrome.beta")) {
            packageName = "com.chrome.beta";
        } else if (packagesSupportingCustomTabs.contains("com.chrome.dev")) {
            packageName = "com.chrome.dev";
        } else if (packagesSupportingCustomTabs.contains("com.google.android.apps.chrome")) {
            packageName = "com.google.android.apps.chrome";
        }
        return packageName;
    }


    // 모든 역슬래쉬(백슬래시) 뺴는 함수
    private String removeBackslashes(String string) {
        // The Java literal is the regex \\, which matches a single backslash, so every backslash
        // goes: {"url":"a\/b"} becomes {"url":"a/b"}. Surrounding whitespace is trimmed
        // afterwards.
        return string.replaceAll("\\\\", "").trim();
    }

    /**
     * Calendar months run from 0, so MONTH is shifted by one (the third month reads 3, not 2); any
     * other field is returned as Calendar reports it.
     */
    public int getCalendarField(int field) {
        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH);

        if (field == Calendar.MONTH) {
            month = month + 1;
            return month;
        } else {
            return cal.get(field);
        }
    }

    /**
     * Sends a broadcast carrying this app's package, a fixed launcher activity class and the
     * count; nothing reports whether any receiver acted on it.
     */
    public void sendBadgeCount(int count) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count_package_name", Cafe24SharedManager.getContext().getPackageName());
        intent.putExtra("badge_count_class_name", "com.garnotra.ec.intro.IntroActivity"); //런처액티비티명
        intent.putExtra("badge_count", count);
        Cafe24SharedManager.getContext().sendBroadcast(intent);
    }

    /**
     * Formats now as a LONG date with a MEDIUM time in English, regardless of the device locale.
     */
    public String getDateTimeTextEnglish() {
        DateFormat df;
        // Locale.ENGLISH has an empty country, so this is a language-only English locale.
        df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM, new Locale(Locale.ENGLISH.getLanguage(), Locale.ENGLISH.getCountry()));
        return df.format(new Date());
    }

    /**
     * Any exception from initialization is swallowed and reported as false; callers only learn
     * success or failure.
     */
    public boolean initializeFirebase(Context context) {
        try {
            FirebaseApp.initializeApp(context);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Builds the locale from the stored language and country, falling back to Korean when no
     * language is stored; a stored language with a null country would make the Locale constructor
     * throw. Japanese and Vietnamese use this class's own patterns; every other language uses the
     * platform's LONG date with MEDIUM time.
     */
    public String getLocalizedDateTime() {
        AppDataSource appDataSource = AppPreferences.getDataSource(Cafe24SharedManager.getContext());
        Locale locale;
        if (appDataSource.getLanguage() != null) {
            locale = new Locale(appDataSource.getLanguage(), appDataSource.getCountry());
        } else {
            locale = new Locale(Locale.KOREA.getLanguage(), Locale.KOREA.getCountry());
        }

        if (locale.getLanguage().equals(Locale.JAPAN.getLanguage())) {
            return formatJapaneseDate(new Date());
        } else if (locale.getLanguage().equals(VietnameseLocale.LOCALE.getLanguage())) {
            return formatVietnameseDateTime(new Date());
        } else {
            DateFormat df;
            df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM, locale);
            return df.format(new Date());
        }
    }

    /**
     * Sets the process default locale first, so later locale-less formatting follows it, then
     * pushes a fresh configuration holding just that locale into the given context's resources.
     */
    public void setLocale(Context context, String language, String country) {
        Locale languageCode = new Locale(language, country);
        Locale.setDefault(languageCode);
        Configuration contextConfiguration = new Configuration();
        contextConfiguration.locale = languageCode;
        context.getResources().updateConfiguration(contextConfiguration, context.getResources().getDisplayMetrics());
        Log.i(className, "getLocale : " + Locale.getDefault().toString());
    }

    public String getDateEnglish() {
        DateFormat df;
        df = DateFormat.getDateInstance(DateFormat.LONG, new Locale(Locale.ENGLISH.getLanguage(), Locale.ENGLISH.getCountry()));
        String formattedDate = df.format(new Date());

        return formattedDate;
    }

    /**
     * Same two steps as setLocale but takes a ready Locale and sets it through
     * Configuration.setLocale.
     */
    public void applyLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * Chooses the locale exactly as getLocalizedDateTime does, but has no Japanese special case,
     * so Japanese falls through to the platform's LONG date format.
     */
    public String getLocalizedDate() {
        AppDataSource appDataSource = AppPreferences.getDataSource(Cafe24SharedManager.getContext());
        Locale locale;
        if (appDataSource.getLanguage() != null) {
            locale = new Locale(appDataSource.getLanguage(), appDataSource.getCountry());
        } else {
            locale = new Locale(Locale.KOREA.getLanguage(), Locale.KOREA.getCountry());
        }

       if (locale.getLanguage().equals(VietnameseLocale.LOCALE.getLanguage())) {
            return formatVietnameseDate(new Date());
        } else {
            DateFormat df;
            df = DateFormat.getDateInstance(DateFormat.LONG, locale);
            return df.format(new Date());
        }

    }

    /**
     * Dismisses a dialog that is still showing, ignoring any failure, then builds a new one
     * through createDialog with hasTitle false. That branch shows only the loading message, so the
     * title string and the click listener passed here go unused. The dialog is stored in
     * progressDialog for dismissLoadingDialog and returned.
     */
    public AppDialog showLoadingDialog(Context context) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {

        }

        String title = context.getString(R.string.notice);
        String message = context.getString(R.string.loading_message);
        progressDialog = AppUtils.getInstance().createDialog(context, title, message, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.dismiss();
            }
        });

        // Clearing the dim flag leaves the screen behind the loading dialog undarkened.
        progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        progressDialog.show();

        return progressDialog;
    }

    /**
     * Calendar.getInstance holds the current moment, so this is the current epoch milliseconds.
     */
    public long getCurrentTimeMillis() {
        Calendar calendar = Calendar.getInstance(); // today
        return calendar.getTime().getTime();
    }

    /**
     * Puts the activity's window in adjust-resize mode so its layout shrinks to make room for the
     * soft keyboard.
     */
    public void setSoftInputAdjustResize(EditText editText, Activity context) {
        Window window = context.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * A null locale falls back to the app context's current configuration locale. The pattern
     * gives month/day, the AM/PM marker, then a 12-hour hour and minute, each two digits.
     */
    public String getShortTimeText(Locale locale) {
        if (locale == null) {
            locale = Cafe24SharedManager.getContext().getResources().getConfiguration().locale;
        }
        SimpleDateFormat simpleDfThis = new SimpleDateFormat("MM/dd a hh:mm", locale);
        return simpleDfThis.format(new Date());
    }

    /**
     * Lets content lay out behind the status and navigation bars without hiding either bar, unlike
     * setDarkStatusBar.
     */
    public void setLightStatusBar(Context context) {
        Activity activity = (Activity) context;
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * The pattern is applied in the default locale and time zone. Parsing starts at the beginning
     * of value and ignores trailing text; text that fails to parse is logged and yields 0, which
     * cannot be told apart from the epoch itself.
     */
    public long parseTimeMillis(String value, String format) {
        DateFormat formatter = new SimpleDateFormat(format);
        try {
            return formatter.parse(value).getTime();
        } catch (ParseException e) {
            Log.e(TAG, "Uncaught exception", e);
        }
        return 0;
    }

    /**
     * The first call builds the client with a disk cache in the app's cache directory sized from
     * the heap limit: a 268435456-byte maxMemory gives 268435456 / 1024 / 8 = 32768 bytes. The
     * call runs asynchronously and the callback is invoked on an OkHttp worker thread, not the
     * main thread.
     */
    public void enqueueRequest(String url, Callback callback) {
        if (httpClient == null) {
            Cache cache = new Cache(new File(Cafe24SharedManager.getContext().getCacheDir(), "okhttp"),
                    Runtime.getRuntime().maxMemory() / 1024l / 8);

            httpClient = new OkHttpClient.Builder()
                    .cache(cache)
                    .build();
        }
        Request request = new Request.Builder()
                .url(url)
                .build();

        httpClient.newCall(request).enqueue(callback);
    }

    /**
     * A null locale means Korean. Japanese gets this class's pattern only when the time is wanted;
     * with dateOnly it falls to the platform's LONG date. Vietnamese always uses its own patterns.
     * Others use LONG date, plus SHORT time unless dateOnly. DateFormat.format accepts the boxed
     * long as epoch milliseconds.
     */
    public String formatDateTime(Locale locale, long timemillis, boolean dateOnly) {
        DateFormat df;

        if (locale == null) {
            locale = new Locale(Locale.KOREA.getLanguage(), Locale.KOREA.getCountry());
        }

        if (locale.getLanguage().equals(Locale.JAPAN.getLanguage()) && dateOnly == false) {
            return formatJapaneseDate(timemillis);

        } else if (locale.getLanguage().equals(VietnameseLocale.LOCALE.getLanguage())) {

            if (dateOnly == false) {
                return formatVietnameseDateTime(timemillis);
            } else {
                return formatVietnameseDate(timemillis);
            }
        } else {
            if (dateOnly) {
                df = DateFormat.getDateInstance(DateFormat.LONG, locale);
            } else {
                df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, locale);
            }
            return df.format(timemillis);
        }
    }

    /**
     * Counts the device as rooted when starting a process named su succeeds; any exception, such
     * as the binary not being found, falls back to looking for regular files at ROOT_PATHS. The
     * result is logged under the tag "test".
     */
    public boolean isDeviceRooted() {
        boolean su = false;
        try {
            Runtime.getRuntime().exec("su");
            su = true;
        } catch (Exception e) {
        }
        if (!su) {
            su = anyFileExists(toFileArray(ROOT_PATHS));
        }
        Log.d("test", "isRootingFlag = " + su);
        return su;
    }

    /**
     * Above density 3.0 the answer is xxxhdpi when the screen is taller than 2560 pixels or
     * density is under 4.0, else xxhdpi; above 2.0 it is xxhdpi; anything lower, or a null-pointer
     * failure, gives xhdpi. Examples: 3.5 gives xxxhdpi, 4.0 with height 2400 gives xxhdpi, and
     * exactly 3.0 gives xxhdpi.
     */
    public String getDensityBucket() {
        try {
            DisplayMetrics metrics = Cafe24SharedManager.getContext().getResources().getDisplayMetrics();
            if (metrics.density > SCALE_XXHDPI) {
                if (metrics.heightPixels > 2560 || metrics.density < 4.0) {
                    return "xxxhdpi";
                } else {
                    return "xxhdpi";
                }
            } else if (metrics.density > SCALE_XHDPI) {
                return "xxhdpi";
            } else {
                return "xhdpi";
            }
        } catch (NullPointerException e) {

        }
        return "xhdpi";
    }

    /**
     * Maps density to the standard dpi value using inclusive thresholds: 3.0 gives 480, 2.75 gives
     * 320, and anything below 1.5 gives 160.
     */
    public int getDensityDpi() {
        float density = Cafe24SharedManager.getContext().getResources().getDisplayMetrics().density;

        if (density >= SCALE_XXXHDPI) {
            return 640;
        } else if (density >= SCALE_XXHDPI) {
            return 480;
        } else if (density >= SCALE_XHDPI) {
            return 320;
        } else if (density >= SCALE_HDPI) {
            return 240;
        } else {
            return 160;
        }
    }

    /**
     * Opens this app's store listing through a market: link built from the package name; if no
     * installed app handles that scheme, the ActivityNotFoundException is swallowed and nothing
     * happens.
     */
    public void openStoreListing(Context context) {
        AppPreferences.getDataSource(Cafe24SharedManager.getContext());
        String storeUri = "market://details?id=" + Cafe24SharedManager.getContext().getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(storeUri));
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {

        }
    }

    /**
     * Builds but does not show a dialog with an OK and a Close button, each with its own listener;
     * the message is a string resource id drawn at the dialog text size.
     */
    public AppDialog createTitledDialog(String title, Context context, int message, View.OnClickListener clickListener1, View.OnClickListener clickListener2) {
        AppDialog appDialog = new AppDialog(context);
        appDialog.setTitle(title);
        appDialog.setFirstButton(R.string.ok, clickListener1);
        appDialog.setSecondButton(R.string.close, clickListener2);
        appDialog.setMessageResource(context.getResources().getDimension(R.dimen.dialog_text_size), message);
        return appDialog;
    }

    /**
     * Adds days to the current moment; negative values go back. Calendar carries across month
     * ends, so adding 3 to the 30th of a 30-day month lands on the 3rd of the next month. Returns
     * epoch milliseconds.
     */
    public long getDateAfterDays(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime().getTime();
    }

    /**
     * Accepts a Date or a Number of epoch milliseconds, as formatDateTime passes; other types make
     * SimpleDateFormat throw IllegalArgumentException. The pattern gives year, month and day with
     * quoted literal characters between them, then a 24-hour time.
     */
    public String formatJapaneseDate(Object value) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy'\u5e74'M'\u6708'd'\u65e5' HH:mm", Locale.JAPAN);
        String formattedDate = dateFormat.format(value);
        return formattedDate;

    }

    @NonNull
    public String formatKoreanDate(@NonNull Date kdate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy'\ub144' M'\uc6d4' d'\uc77c' a hh:mm", Locale.US);
        String formattedDate = dateFormat.format(kdate);
        if (formattedDate.contains("am")) {
            formattedDate = formattedDate.replaceAll("am", "\uc624\uc804");
        }
        if (formattedDate.contains("AM")) {
            formattedDate = formattedDate.replaceAll("AM", "\uc624\uc804");
        }
        if (formattedDate.contains("pm")) {
            formattedDate = formattedDate.replaceAll("pm", "\uc624\ud6c4");
        }
        if (formattedDate.contains("PM")) {
            formattedDate = formattedDate.replaceAll("PM", "\uc624\ud6c4");
        }
        return formattedDate;
    }

    /**
     * With hasTitle, message becomes the title, subMessage the body, and an OK button gets the
     * listener; without it only subMessage is shown as plain text and the listener is not
     * attached. The dialog is returned unshown.
     */
    public AppDialog createDialog(Context context, String message, String subMessage, boolean hasTitle, View.OnClickListener clickListener) {
        AppDialog appDialog = new AppDialog(context);
        if (hasTitle) {
            appDialog.setTitle(message);
            appDialog.setFirstButton(R.string.ok, clickListener);
            appDialog.setTitledMessage(subMessage, context.getResources().getDimension(R.dimen.dialog_text_size));
        } else {
            appDialog.setPlainMessage(subMessage);
        }
        return appDialog;
    }

    public Locale getDefaultLocale() {
        return Locale.getDefault();
    }

    /**
     * Copies the current configuration and overrides its language when locale is non-empty, then
     * resolves the string through a context made from that copy, so the app's own locale stays
     * unchanged. A null or empty locale reads the string in the current locale.
     */
    @NonNull
    public String getLocalizedString(Context context, String locale, int id) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        if (!AppUtils.getInstance().isEmpty(locale)) {
            configuration.setLocale(new Locale(locale));
        }

        Context localizedContext = context.createConfigurationContext(configuration);
        return localizedContext.getResources().getString(id);
    }

    /**
     * Parses the server text as yyyy-MM-dd HH:mm:ss in UTC; the output formats use the device time
     * zone, so the time is shifted to local time. A Korean default locale gets formatKoreanDate,
     * others get the LONG date with no time. Text that fails to parse is logged and returned
     * unchanged.
     */
    public String formatServerDate(String serverDate) {
        Locale locale = Locale.getDefault();
        java.text.DateFormat dfDevice = DateFormat.getDateInstance(DateFormat.LONG, locale);
        SimpleDateFormat dfServer = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
        dfServer.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date = null;
        try {
            date = dfServer.parse(serverDate);
        } catch (ParseException e) {
            Logger.d(TAG, e, serverDate);
        }

        if (date == null) {
            Logger.d(TAG, new RuntimeException("date is null"), serverDate);
            return serverDate;
        } else if (locale.getLanguage().equalsIgnoreCase(Locale.KOREA.getLanguage())) {
            return formatKoreanDate(date);
        } else {
            return dfDevice.format(date);
        }
    }

    @SuppressLint("NewApi")
    public String getDataPathFromUri(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        String result = null;
        CursorLoader cursorLoader = new CursorLoader(
                context,
                uri, projection, null, null, null);
        Cursor cursor = cursorLoader.loadInBackground();

        if (cursor != null) {
            int column_index =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst()) {
                result = cursor.getString(column_index);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Builds an unshown Yes/No dialog whose title and message both come from fixed string
     * resources.
     */
    public AppDialog createAlertDialog(Context context, View.OnClickListener onClickOK, View.OnClickListener onClickNO) {
        AppDialog dialog = new AppDialog(context);

        dialog.setTitle(R.string.alert_title);
        dialog.setFirstButton(R.string.yes, onClickOK);
        dialog.setSecondButton(R.string.no, onClickNO);
        dialog.setMessage(context.getResources().getString(R.string.alert_message), context.getResources().getDimension(R.dimen.dialog_text_size));

        return dialog;
    }

    /**
     * Returns lowercase SHA-1 hex as produced by hash, or null if the algorithm or UTF-8 is
     * unavailable; a null text throws NullPointerException from getBytes, which is not caught
     * here.
     */
    public String sha1(final String text) {
        try {
            return hash(text, "SHA-1");
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "Uncaught exception", e);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "Uncaught exception", e);
        }
        return null;
    }

    /**
     * Two buttons with caller text; a null subMessage shows message alone, otherwise both lines.
     * Auto-dismiss is set on the dialog, which is returned unshown.
     */
    public AppDialog createConfirmDialog(Context context, String message, String subMessage, String leftButton, String rightButton, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        AppDialog dialog = new AppDialog(context);

        dialog.setFirstButtonText(leftButton, okListener);
        dialog.setSecondButtonText(rightButton, cancelListener);

        if (subMessage == null) {
            dialog.setMessage(message, context.getResources().getDimension(R.dimen.dialog_text_size));
        } else {
            dialog.setMessageWithSubMessage(message, subMessage, context.getResources().getDimension(R.dimen.dialog_text_size));
        }
        dialog.setAutoDismiss(true);

        return dialog;
    }

    /**
     * Same as createConfirmDialog with a title added.
     */
    public AppDialog createDialogWithButtons(Context context, String title, String message, String subMessage, String leftButton, String rightButton, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        AppDialog dialog = new AppDialog(context);

        dialog.setTitle(title);
        dialog.setFirstButtonText(leftButton, okListener);
        dialog.setSecondButtonText(rightButton, cancelListener);

        if (subMessage == null) {
            dialog.setMessage(message, context.getResources().getDimension(R.dimen.dialog_text_size));
        } else {
            dialog.setMessageWithSubMessage(message, subMessage, context.getResources().getDimension(R.dimen.dialog_text_size));
        }

        dialog.setAutoDismiss(true);

        return dialog;
    }

    /**
     * Passes the installed APK's path to APKCertExtractor.extractKeys and returns true only when
     * that returns null; a missing package or any other exception is logged and gives false.
     * killAppIfCompromised ends the process when this returns true.
     */
    public boolean verifyApkCertificate(Context context) {

        boolean result = false;

        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            String apkPath = packageInfo.applicationInfo.sourceDir;
            APKCertExtractor extractor = APKCertExtractor.getInstance();
            String keysInRawText = extractor.extractKeys(apkPath);

            if (keysInRawText == null) {
                result = true;
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Uncaught exception", e);
        } catch (Exception e) {
            Log.e(TAG, "Uncaught exception", e);
        }
        return result;
    }

    /**
     * Single Close button with a fixed message; createNetworkDialog forwards here.
     */
    public AppDialog createSingleButtonDialog(Context context, View.OnClickListener clickListener) {
        AppDialog dialog = new AppDialog(context);

        dialog.setFirstButton(R.string.close, clickListener);
        dialog.setMessage(context.getResources().getString(R.string.single_button_dialog_message), context.getResources().getDimension(R.dimen.dialog_text_size));
        dialog.setAutoDismiss(true);

        return dialog;
    }

    /**
     * A null dir means the app's cache directory. A directory's total is its direct files plus
     * each subdirectory's direct entries via getDirectorySize, so files two levels down are not
     * read: a.bin (100) plus sub/b.bin (50) plus sub/deep/c.bin gives 150 plus the File.length of
     * deep itself. A plain file gives its own length; exceptions are logged and the partial sum
     * returned.
     */
    public long getCacheSize(Context context, File dir) {
        long size = 0;
        if (dir == null) {
            dir = context.getCacheDir();
        }

        if (dir == null) {
            return 0;
        }

        if (dir.isDirectory()) {
            try {
                File[] files = dir.listFiles();
                if (files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        size += files[i].isDirectory() ? getDirectorySize(files[i]) : files[i].length();
                    }
                }
            } catch (Exception e) {
                Log.e("Cache", "failed cache clean");
            }
        } else {
            size += dir.length();
        }
        return size;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name; if the platform lacks it, the
     * identifier is 0 and so is the result.
     */
    public int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Reads the asset as UTF-8 line by line and appends a carriage return after each line, so
     * "a\nb\n" becomes "a\rb\r". Returns null when there is no AssetManager or when opening or
     * reading fails.
     */
    public String readAssetFile(Context context, String filename) {
        AssetManager assets = context.getAssets();
        if (assets == null) return null;

        try {
            InputStream is = assets.open(filename);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuffer sb = new StringBuffer();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\r');
            }
            reader.close();
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String replaceUrlProtocol(String url, String protocol) {
        try {
            URL requestUrl = new URL(url);
            if (!protocol.equals(requestUrl.getProtocol())) {
                url = requestUrl.toString().replaceFirst(requestUrl.getProtocol(), protocol);
            }
        } catch (MalformedURLException e) {

        }
        return url;
    }

    public String getScreenName(Context context, String screenTitle) {
        return getStringResourceByName(context, screenTitle);
    }

    /**
     * Looks up a string resource by name in this app's package; an unknown name comes back as is,
     * so "home" with no such string yields "home".
     */
    public String getStringResourceByName(Context context, String stringID) {
        String packageName = context.getPackageName();
        int resId = context.getResources().getIdentifier(stringID, "string", packageName);
        if (resId == 0) {
            return stringID;
        } else {
            return context.getString(resId);
        }
    }

    /**
     * A plain substring test with no JSON parsing, so any text containing the word anywhere
     * counts.
     */
    public boolean containsResponse(String perCache) {
        return (perCache != null && perCache.contains("response"));
    }

    /**
     * Same layout as createConfirmDialog with the button texts named for OK and cancel.
     */
    public AppDialog createMessageDialog(Context context, String message, String subMessage, String okText, String cancelText, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        AppDialog dialog = new AppDialog(context);

        dialog.setFirstButtonText(okText, okListener);
        dialog.setSecondButtonText(cancelText, cancelListener);

        if (subMessage == null) {
            dialog.setMessage(message, context.getResources().getDimension(R.dimen.dialog_text_size));
        } else {
            dialog.setMessageWithSubMessage(message, subMessage, context.getResources().getDimension(R.dimen.dialog_text_size));
        }
        dialog.setAutoDismiss(true);

        return dialog;
    }

    /**
     * Treats allowed as a comma-separated list of integer levels and reports whether the stored
     * authority equals one of them: "1,3" with authority "3" is true, with "2" false. Null or
     * empty allowed is true; a null authority is false. Tokens are not trimmed, so "1, 3" hands "
     * 3" to parseInt, which throws NumberFormatException uncaught.
     */
    public boolean isInAllowedList(String allowed) {
        if (allowed == null || allowed.isEmpty()) {
            //권한 체크 불필요
            return true;
        } else {
            StringTokenizer tokenizer = new StringTokenizer(allowed, ",");
            AppDataSource appDataSource = AppPreferences.getDataSource(Cafe24SharedManager.getContext());
            String currentAuthority = appDataSource.getAuthority();

            if (currentAuthority != null) {
                int authLevel = Integer.parseInt(currentAuthority);
                while (tokenizer.hasMoreElements()) {
                    if (authLevel == Integer.parseInt(tokenizer.nextToken())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Day, month and year with quoted words between them; accepts a Date or epoch milliseconds,
     * like formatJapaneseDate.
     */
    public String formatVietnameseDate(Object value) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("'Ng\u00e0y' dd 'th\u00e1ng' MM 'n\u0103m' yyyy", VietnameseLocale.LOCALE);
        String formattedDate = dateFormat.format(value);
        return formattedDate;
    }

    /**
     * Stops at the first entry that exists and is a regular file; null entries and directories are
     * skipped, and an empty argument list gives false.
     */
    public boolean anyFileExists(File... files) {
        boolean result = false;
        for (File file : files) {
            if ((file != null) && file.exists() && file.isFile()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Same words as formatVietnameseDate, with a 24-hour time placed before the date.
     */
    public String formatVietnameseDateTime(Object value) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm 'ng\u00e0y' dd 'th\u00e1ng' MM 'n\u0103m' yyyy", VietnameseLocale.LOCALE);
        String formattedDate = dateFormat.format(value);
        return formattedDate;
    }

    /**
     * A plain substring test, like containsResponse.
     */
    public boolean containsData(String responseText) {
        return (responseText != null && responseText.contains("data"));
    }

    /**
     * Subtracts whole months from now; Calendar clamps the day to the target month's length, so
     * one month back from the 31st, when that month has 30 days, lands on the 30th.
     */
    public long getDateBeforeMonths(int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -months);
        return calendar.getTime().getTime();
    }

    /**
     * A null dir means the app's cache directory. For a directory, each entry is removed through
     * deleteDirectory and the directory itself is kept; a plain dir is deleted and 0 returned. An
     * exception stops the loop, is logged, and the total so far is returned.
     */
    public long clearCache(Context context, File dir) {
        long deletedSize = 0;

        if (dir == null) {
            dir = context.getCacheDir();
        }

        if (dir == null) {
            return 0;
        }

        if (dir.isDirectory()) {
            try {
                File[] files = dir.listFiles();
                if (files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        // a plain file's size is read before it is gone
                        deletedSize += (files[i].isDirectory() ? 0 : files[i].length()) + deleteDirectory(files[i]);
                    }
                }
            } catch (Exception e) {
                Log.e("Cache", "failed cache clean");
            }
        } else {
            dir.delete();
        }
        return deletedSize;
    }

    /**
     * Unshown dialog with a title, a message and one Close button that has no listener.
     */
    public AppDialog createInfoDialog(Context context, String title, String message) {
        AppDialog appDialog = new AppDialog(context);
        appDialog.setTitle(title);
        appDialog.setFirstButton(R.string.close, null);
        appDialog.setMessage(message, context.getResources().getDimension(R.dimen.dialog_text_size));
        return appDialog;
    }

    /**
     * Multiplies by the display density without rounding: 16 dp at density 2.75 gives 44.0 px.
     */
    public float dpToPx(float dp, Context context) {
        return dp * ((float) context.getResources().getDisplayMetrics().density);
    }

    /**
     * Starts a chooser sending placement as plain text, then records a "share" statistics event
     * whose JSON maps placement to url, cnt to method and pcode to product_no. Backslashes that
     * JSON escaping adds, such as before slashes in a URL, are stripped before sending. A
     * statistics failure is reported through ErrorReporter after the chooser has already opened.
     */
    public void shareApp(Context context, String cnt, String placement, String pcode) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        sendIntent.putExtra(Intent.EXTRA_TEXT, placement);

        context.startActivity(Intent.createChooser(sendIntent, "Share app"));

        JSONObject editor_data = new JSONObject();
        try {
            editor_data.put("url", placement);
            editor_data.put("method", cnt);
            editor_data.put("product_no", pcode);

            if (StatisticsTracker.isEnabled()) {
                StatisticsTracker.getInstance().sendEvent("share", removeBackslashes(editor_data.toString()));
            }
        } catch (Exception e) {
            ErrorReporter.INSTANCE.reportException(e, TAG);
        }

    }

    /**
     * Inverse of dpToPx: 44 px at density 2.75 gives 16.0 dp.
     */
    public float pxToDp(float px, Context context) {
        return px / ((float) context.getResources().getDisplayMetrics().density);
    }

    /**
     * Puts the text on the clipboard under a fixed label, then confirms with a long toast.
     */
    public void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Cafe24plusappText", text);
        clipboard.setPrimaryClip(clip);

        Toast.makeText(context, context.getString(R.string.copied_to_clipboard), Toast.LENGTH_LONG).show();
    }

    /**
     * Adds the hide flags on top of the layout flags, so both the status and navigation bars are
     * hidden in immersive mode instead of merely drawn over.
     */
    public void setDarkStatusBar(Context context) {
        Activity activity = (Activity) context;
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Attaches the stored token and user agent as Crashlytics custom keys when present, then
     * records a non-fatal Throwable whose message is responseText, only when that text is
     * non-empty. Any failure is logged rather than thrown.
     */
    public void reportError(String responseText) {
        try {
            AppDataSource appDataSource = AppPreferences.getDataSource(Cafe24SharedManager.getContext());

            if (appDataSource.getToken() != null) {
                FirebaseCrashlytics.getInstance().setCustomKey("token", appDataSource.getToken());
            }

            if (appDataSource.getUserAgent() != null) {
                FirebaseCrashlytics.getInstance().setCustomKey("useragent", appDataSource.getUserAgent());
            }

            if (responseText != null && responseText.length() > 0) {
                FirebaseCrashlytics.getInstance().recordException(new Throwable(responseText));
            }
        } catch (Exception e) {
            Log.e(TAG, "crashlyticsException : " + e);
        }
    }

    /**
     * Appends activityName to the package prefix with no separator, so callers pass the leading
     * dot, as in ".main.MainActivity". Only the single top task is checked, case-insensitively; an
     * empty task list makes get(0) throw.
     */
    public boolean isTopActivity(Context context, String activityName) {
        String targetActivityName = "com.garnotra.ec" + activityName;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
        String activityShortName = taskInfo.get(0).topActivity.getClassName();
        if (activityShortName.equalsIgnoreCase(targetActivityName)) {
            return true;
        }
        return false;
    }

    /**
     * One File per path in the same order; existence is not checked.
     */
    public File[] toFileArray(String[] paths) {
        File[] result = new File[paths.length];
        for (int i = 0; i < paths.length; i++) {
            result[i] = new File(paths[i]);
        }
        return result;
    }

    /**
     * Runs the checks in order: root, then verifyApkCertificate returning true, then an installer
     * outside the accepted list. The first that trips kills this process at once, with no dialog
     * or cleanup. An exception is passed as text to reportError and the app keeps running.
     */
    public void killAppIfCompromised() {
        try {
            if (isDeviceRooted()) {
                android.os.Process.killProcess(android.os.Process.myPid());
            } else if (verifyApkCertificate(Cafe24SharedManager.getContext())) {
                android.os.Process.killProcess(android.os.Process.myPid());
            } else if (!isInstalledFromStore(Cafe24SharedManager.getContext())) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }catch (Exception e) {
            reportError(e.toString());
        }
    }

    /**
     * Looks at up to 100 tasks and is true when any task's base activity class name contains this
     * package name.
     */
    public boolean isAppRunningTask(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        boolean flag = false;
        final List<ActivityManager.RunningTaskInfo> services = activityManager.getRunningTasks(100);
        for (int i = 0; i < services.size(); i++) {
            if (services.get(i).baseActivity.getClassName().contains(context.getPackageName())) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Clears the field only when a showing dialog was dismissed; a dialog that is not showing
     * stays referenced until showLoadingDialog replaces it. Any exception is swallowed.
     */
    public void dismissLoadingDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * True as soon as one listed process has foreground importance; a null process list throws
     * inside the try and gives false.
     */
    public boolean isAppInForeground(Context context) {
        try {
            android.app.ActivityManager activityManager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<android.app.ActivityManager.RunningAppProcessInfo> runningTaskInfo = activityManager.getRunningAppProcesses();
            for (android.app.ActivityManager.RunningAppProcessInfo info : runningTaskInfo) {
                if (info.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Dismissing a dialog whose window has already been detached throws IllegalArgumentException;
     * that case is logged so callers can dismiss without checking the owning activity.
     */
    public void dismissSafely(AppDialog dialog){
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            Log.e(AppUtils.class.getSimpleName(), e.getMessage());
        }
    }

    /**
     * From Android O the global unknown-sources setting no longer applies, since install
     * permission is granted per app, so this reports false there; earlier versions read the global
     * setting, defaulting to 0.
     */
    public boolean isUnknownSourcesEnabled(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return false;
        }else {
            return Settings.Global.getInt(context.getContentResolver(), "install_non_market_apps", 0) == 1;
        }
    }

    /**
     * Notice title, one button with caller text, and the message shown together with errCode;
     * auto-dismiss on.
     */
    public AppDialog createRetryDialog(Context context, String message, int errCode, String okText, View.OnClickListener okListener) {

        AppDialog dialog = new AppDialog(context);
        dialog.setTitle(R.string.notice);
        dialog.setFirstButtonText(okText, okListener);
        dialog.setMessageWithCode(message, context.getResources().getDimension(R.dimen.dialog_text_size), errCode);
        dialog.setAutoDismiss(true);

        return dialog;
    }

    /**
     * Parses the first signing certificate as X.509 and compares its subject with the standard
     * debug keystore name; X500Principal.equals compares canonical forms, so case and spacing
     * differences in the name still match. Lookup or parse failures are logged and give false.
     */
    public boolean isDebugSigned(Context context) {
        boolean result = false;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature signature = packageInfo.signatures[0];
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            InputStream input = new ByteArrayInputStream(signature.toByteArray());
            X500Principal principal = new X500Principal("CN=Android Debug,O=Android,C=US");
            X509Certificate x509Certificate = (X509Certificate) certificateFactory.generateCertificate(input);
            result = x509Certificate.getSubjectX500Principal().equals(principal);

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Uncaught exception", e);
        } catch (CertificateException e) {
            Log.e(TAG, "Uncaught exception", e);
        }

        return result;
    }

    /**
     * Same as createRetryDialog but with a caller-supplied title.
     */
    public AppDialog createSingleActionDialog(Context context, String title, String subTitle, int errCode, String okText, View.OnClickListener okListener) {
        AppDialog dialog = new AppDialog(context);

        dialog.setTitle(title);
        dialog.setFirstButtonText(okText, okListener);
        dialog.setMessageWithCode(subTitle, context.getResources().getDimension(R.dimen.dialog_text_size), errCode);
        dialog.setAutoDismiss(true);

        return dialog;
    }

    /**
     * The constant sits on the left of equals, so a URI with a null authority gives false rather
     * than throwing; the two checks below do the same.
     */
    public boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public AppDialog createOneButtonDialog(Context context, String subTitle, String okText, View.OnClickListener okListener) {
        AppDialog dialog = new AppDialog(context);

        dialog.setTitle(R.string.notice);
        dialog.setFirstButtonText(okText, okListener);
        dialog.setMessage(subTitle, context.getResources().getDimension(R.dimen.dialog_text_size));
        dialog.setAutoDismiss(true);

        return dialog;
    }

    /**
     * True for null or zero length; whitespace-only text counts as non-empty.
     */
    public boolean isEmpty(@Nullable CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }

    /**
     * Titled dialog with one caller-labelled button; createTitleDialog forwards here.
     */
    public AppDialog createSimpleDialog(Context context, String title, String subTitle, String okText, View.OnClickListener okListener) {
        AppDialog dialog = new AppDialog(context);

        dialog.setTitle(title);
        dialog.setFirstButtonText(okText, okListener);
        dialog.setMessage(subTitle, context.getResources().getDimension(R.dimen.dialog_text_size));
        dialog.setAutoDismiss(true);

        return dialog;
    }

    /**
     * Parses now, start and end as HH:mm, which puts all three on the same base day and truncates
     * now to the minute. Both ends are inclusive. Start 22:00 and end 02:00 at 01:00: end is
     * earlier, now is before end, so both move a day ahead and 01:00 falls between, giving true.
     * At 12:00 only end moves, and 12:00 is before 22:00, giving false. Unparseable input gives
     * false.
     */
    public boolean isTimeInRange(String start_time, String end_time) {
        DateFormat originalFormat = new SimpleDateFormat("HH:mm");

        try {
            Date current_time = originalFormat.parse(originalFormat.format(new Date()));
            Calendar calendar_current = Calendar.getInstance();
            calendar_current.setTime(current_time);


            Date start_times = originalFormat.parse(start_time);
            Calendar calendar_start = Calendar.getInstance();
            calendar_start.setTime(start_times);

            Date end_times = originalFormat.parse(end_time);
            Calendar calendar_end = Calendar.getInstance();
            calendar_end.setTime(end_times);


            // An end earlier than the start means the range crosses midnight; the end moves to the
            // next day, and so does now when it lies in the early-morning part before the end.
            if (calendar_end.getTime().compareTo(calendar_start.getTime()) < 0) {
                if (calendar_current.compareTo(calendar_end) < 0) {

                    calendar_current.add(Calendar.DATE, 1);
                }
                calendar_end.add(Calendar.DATE, 1);
            }

            Date actual_current = calendar_current.getTime();
            if (actual_current.after(calendar_start.getTime()) || actual_current.equals(calendar_start.getTime())) {

                if (actual_current.before(calendar_end.getTime()) || actual_current.equals(calendar_end.getTime())) {

                    return true;
                } else {
                    return false;

                }

            } else {
                return false;
            }


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public AppDialog createCancelableDialog(Context context, String subTitle, View.OnClickListener okListener, View.OnClickListener canceListener) {
        AppDialog dialog = new AppDialog(context);

        dialog.setTitle(R.string.notice);
        dialog.setFirstButton(R.string.ok, okListener);
        dialog.setSecondButton(R.string.close, canceListener);
        dialog.setMessage(subTitle, context.getResources().getDimension(R.dimen.dialog_text_size));
        dialog.setAutoDismiss(true);

        return dialog;
    }

    /**
     * Reads the installer package and accepts only three fixed installer names. A
     * NameNotFoundException for this app's own package is printed and treated as accepted, so
     * killAppIfCompromised does not end the process on that path.
     */
    public boolean isInstalledFromStore(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String myApplicationInstaller = "";
        String myApplicationName = "";

        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            myApplicationName = applicationInfo.packageName;
            myApplicationInstaller = packageManager.getInstallerPackageName(myApplicationName);

            // String.valueOf turns a null installer, as for an app installed without a store, into
            // the text "null", so the switch cannot throw and falls to default, giving false.
            switch (String.valueOf(myApplicationInstaller)) {
                case "com.android.vending":
                    return true;
                case "com.sec.android.easyMover":
                    return true;
                case "com.samsung.android.scloud":
                    return true;
                default:
                    return false;

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Pure alias of createConfirmDialog; createTwoButtonDialog below forwards the same arguments
     * the same way.
     */
    public AppDialog createChoiceDialog(Context context, String message, String subMessage, String leftButton, String rightButton, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        return createConfirmDialog(context, message, subMessage, leftButton, rightButton, okListener, cancelListener);
    }

    public AppDialog createTwoButtonDialog(Context context, String message, String subMessage, String leftButton, String rightButton, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        return createConfirmDialog(context, message, subMessage, leftButton, rightButton, okListener, cancelListener);
    }

    /**
     * Alias of createDialogWithButtons, differing from the other createTitledDialog overload only
     * in its parameters.
     */
    public AppDialog createTitledDialog(Context context, String title, String message, String subMessage, String leftButton, String rightButton, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        return createDialogWithButtons(context, title, message, subMessage, leftButton, rightButton, okListener, cancelListener);
    }

    /**
     * Alias of createNoTitleDialog with the same order of arguments.
     */
    public AppDialog createMessageDialog(Context context, String message, String okText, View.OnClickListener okListener) {
        return createNoTitleDialog(context, message, okText, okListener);
    }

    /**
     * Alias of createSingleButtonDialog.
     */
    public AppDialog createNetworkDialog(Context context, View.OnClickListener clickListener) {
        return createSingleButtonDialog(context, clickListener);
    }

    /**
     * Builds the no-title dialog, then finds its message view by id and sets the text gravity;
     * this relies on AppDialog's layout containing that id, since a missing view gives null and
     * the cast call throws.
     */
    public AppDialog createGravityDialog(Context context, String message, int gravity, String okText, View.OnClickListener okListener) {
        AppDialog dialog = createNoTitleDialog(context, message, okText, okListener);
        ((android.widget.TextView) dialog.findViewById(R.id.dialog_message)).setGravity(gravity);
        return dialog;
    }

    /**
     * Alias of openStoreListing.
     */
    public void openStorePage(Context context) {
        openStoreListing(context);
    }

    /**
     * One caller-labelled button and a message with no title; auto-dismiss on. createMessageDialog
     * and createGravityDialog build on this.
     */
    public AppDialog createNoTitleDialog(Context context, String subTitle, String okText, View.OnClickListener okListener) {
        AppDialog dialog = new AppDialog(context);

        dialog.setFirstButtonText(okText, okListener);
        dialog.setMessage(subTitle, context.getResources().getDimension(R.dimen.dialog_text_size));
        dialog.setAutoDismiss(true);

        return dialog;
    }

    /**
     * Call before the activity's content view is inflated, since setTheme only affects views
     * created afterwards. Every branch except THEME_PLAIN also enables system bar background
     * drawing and clears translucent status, which setStatusBarColor needs to take effect;
     * THEME_SECONDARY and the default branch share the default status bar color.
     */
    public void applyTheme(Activity activity) {
        Window window = activity.getWindow();
        switch (themeIndex) {


            case THEME_DEFAULT:
                activity.setTheme(R.style.theme_default);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(activity.getResources().getColor(R.color.status_bar_default));
                break;

            case THEME_PLAIN:

                activity.setTheme(R.style.theme_plain);
                break;

            case THEME_ALTERNATE:

                    activity.setTheme(R.style.theme_alternate);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(activity.getResources().getColor(R.color.status_bar_alternate));

                break;

            case THEME_SECONDARY:
                activity.setTheme(R.style.theme_secondary);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(activity.getResources().getColor(R.color.status_bar_default));
                break;

            case THEME_PRIMARY:
                activity.setTheme(R.style.theme_primary);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(activity.getResources().getColor(R.color.status_bar_primary));
                break;

            default:
                activity.setTheme(R.style.theme_default);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(activity.getResources().getColor(R.color.status_bar_default));
                break;
        }
    }

    // ---- settings, push settings, push box and coupon screens ----
    public AppDialog showLoading(Context context) {
        return showLoadingDialog(context);
    }

    /**
     * Alias of dismissSafely; unlike dismissProgress it leaves the tracked progressDialog field
     * untouched.
     */
    public void dismissDialog(AppDialog dialog) {
        dismissSafely(dialog);
    }

    /**
     * Alias of createDialogWithButtons.
     */
    public AppDialog createTwoButtonDialog(Context context, String title, String message, String subMessage, String leftButton, String rightButton, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        return createDialogWithButtons(context, title, message, subMessage, leftButton, rightButton, okListener, cancelListener);
    }

    /**
     * Alias of createSimpleDialog.
     */
    public AppDialog createTitleDialog(Context context, String title, String message, String okText, View.OnClickListener okListener) {
        return createSimpleDialog(context, title, message, okText, okListener);
    }

    // Main screen: names MainPresenter calls.
    private String pendingLink;

    /**
     * Removes every WebView cookie, not only login ones; removal runs asynchronously with no
     * callback, and flush asks the cookie store to write the state to disk.
     */
    public void clearLoginCookies(Context context) {
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
        android.webkit.CookieManager.getInstance().flush();
    }

    /** A link to open once the main screen is up; null when none. */
    public void setPendingLink(String link) {
        pendingLink = link;
    }

    /**
     * Alias of getPreferredCustomTabsPackage; may return null when no browser offers custom tabs.
     */
    public String getCustomTabsPackage(Context context) {
        return getPreferredCustomTabsPackage(context);
    }

    /**
     * Alias of shareApp with the same argument order.
     */
    public void shareProduct(Context context, String cnt, String placement, String pcode) {
        shareApp(context, cnt, placement, pcode);
    }

    /**
     * Alias of getCurrentTimeMillis.
     */
    public long currentTime() {
        return getCurrentTimeMillis();
    }

    /**
     * Alias of getDateAfterDays; negative days move into the past.
     */
    public long addDaysToNow(int days) {
        return getDateAfterDays(days);
    }

    /**
     * Alias of dismissLoadingDialog, so it clears the tracked dialog only when it was showing.
     */
    public void dismissProgress() {
        dismissLoadingDialog();
    }
}
