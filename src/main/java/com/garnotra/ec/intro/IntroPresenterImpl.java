/*
 * Drives the intro as a chain of calls. loadData checks the network and fetches the settings;
 * onLoaded checks the language and the unknown-sources setting; proceed checks the version;
 * handleIntent asks for push agreement on a first run; and resumeWork schedules startMainScreen.
 * The view's dialogs call back into this chain through onRetry, onDialogConfirmed and
 * onDialogDismissed, so a step waits until the dialog before it is answered. launchSource,
 * resolved from an intent, decides which extras getLaunchIntent forwards. startTime, set at
 * construction unless setStartTime moves it, decides how long the splash lasts.
 */
package com.garnotra.ec.intro;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.garnotra.ec.base.BaseActivity2;
import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.data.source.AppDataSource;
import com.garnotra.ec.intro.IntroContract.LaunchSource;
import com.garnotra.ec.main.ContentDialogItem;
import com.garnotra.ec.network.ApiCallbacks;
import com.garnotra.ec.network.types.ApiResponse;
import com.garnotra.ec.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import language.LanguageOption;
import preferences.AppPreferences;

/**
 * Intro flow: app settings from the server, intro image, unknown-sources check, update check,
 * push agreement on the first run, then the main screen with the launch extras after the splash
 * time. A failed request offers a retry, a refused one the quit dialog; no network at all closes
 * the intro.
 */
public class IntroPresenterImpl implements IntroContract.IntroPresenter {
    /**
     * Minimum splash time in milliseconds, counted from startTime by shouldShowSplash and
     * resumeWork.
     */
    private static final long SPLASH_TIME = 1500;
    private final IntroActivity activity;
    private final IntroView view;
    /**
     * Bound to the main looper, so the delayed startMainScreen runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AppDataSource dataSource;
    /**
     * Replaced by each successful settings fetch; until then it stays empty, which
     * isLocaleSupported treats as allowing every locale.
     */
    private ArrayList<LanguageOption> languages = new ArrayList<>();
    private LaunchSource launchSource = LaunchSource.NOBUNDLE;
    private long startTime = SystemClock.elapsedRealtime();
    /**
     * loaded is set by onLoaded and read by isReady; completed limits startMainScreen to a single
     * run; loginSkipped drops the login events from the launch.
     */
    private boolean loaded;
    private boolean completed;
    private boolean loginSkipped;

    public IntroPresenterImpl(IntroActivity activity, AppDataSource dataSource, IntroView view) {
        this.activity = activity;
        this.dataSource = dataSource;
        this.view = view;
        // Registers this presenter with the view so that the view's dialogs can call back into it.
        view.setPresenter(this);
    }

    public void loadData() {
        checkNetwork();
    }

    /** Shows the last intro image (or intro_default) until the settings arrive. */
    public void resume() {
        view.loadImage();
    }

    public void handleExtras(Bundle extras) {
        restoreState(extras);
    }

    /** Past the security check: the update check, then the launch. */
    public void proceed() {
        if (isUpdateRequired()) {
            // The dialog's first action opens the store page and closes the intro; no second
            // action is set here.
            activity.setDialogActions(() -> {
                AppUtils.getInstance().openStorePage(activity);
                activity.finish();
            }, null);
            view.showUpdateDialog(dataSource.getUpdateMessage());
        } else {
            handleIntent(activity.getIntent());
        }
    }

    /** The check in force: true while unknown sources are allowed. */
    @Override
    public boolean isDeviceSecure() {
        return AppUtils.getInstance().isUnknownSourcesEnabled(activity);
    }

    @Override
    public IntroContract.IntroScreen getView() {
        return view;
    }

    @Override
    public boolean restoreState(Bundle extras) {
        // The source is taken from the activity's intent, not from extras; extras only decide the
        // return value.
        launchSource = resolveSource(activity.getIntent());
        if (launchSource == LaunchSource.LOGIN_ACTION_EVENT) dataSource.setLoginActionEvents(true);
        return extras != null;
    }

    @Override
    public boolean isIntroCompleted() {
        return completed;
    }

    @Override
    public void exitApp() {
        view.showQuitDialog();
    }

    @Override
    public void startMainScreen() {
        if (completed || activity.isClosing()) return;
        completed = true;
        activity.startActivity(getLaunchIntent());
        activity.finish();
    }

    @Override
    public void retryLoad() {
        view.showLoading();
        // On success, the response's languages array rebuilds the list as id and enabled pairs; a
        // response without the array leaves the list empty.
        AppPreferences.getInstance(dataSource).fetchSettings(dataSource.getSessionId(), new ApiCallbacks.NetworkCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject settings = ((ApiResponse.MenuSettings) result).getJson();
                dataSource.saveSettings(settings);
                JSONArray list = settings.optJSONArray("languages");
                languages = new ArrayList<>();
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    languages.add(new LanguageOption(item.optString("id"), item.optBoolean("enabled")));
                }
                onLoaded();
            }

            @Override
            public void onError(CommonErrorCode error) {
                view.hideLoading();
                // A network failure or a code of 500 and above, for example 503, gets the retry
                // dialog; anything else, for example 404, gets the quit dialog.
                if (isErrorCode(error.getCode())) {
                    view.showRetryDialog();
                } else {
                    exitApp();
                }
            }
        });
    }

    /** After the update dialog's cancel or the checks: first-run agreement, then the launch. */
    @Override
    public void handleIntent(Intent intent) {
        // Re-resolves the source from this intent, overwriting whatever restoreState found.
        launchSource = resolveSource(intent);
        // A first run means the push question has not been asked yet; onDialogConfirmed and
        // onDialogDismissed both end in resumeWork.
        if (isFirstRun()) {
            view.showConfirmDialog();
        } else {
            resumeWork();
        }
    }

    @Override
    public void setDataSource(AppDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void checkNetwork() {
        if (isNetworkAvailable()) {
            retryLoad();
        } else {
            // No request is made without a connection.
            view.showNetworkDialog();
        }
    }

    @Override
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void setStartTime(long time) {
        startTime = time;
    }

    @Override
    public boolean shouldShowSplash() {
        // True during the first 1500 ms after startTime; for example, 900 ms elapsed gives true
        // and 1600 ms gives false.
        return getElapsedTime() < SPLASH_TIME;
    }

    /** Deep links the main screen serves: hosts coupon, pushbox, login, web. */
    @Override
    public boolean handleUri(Uri uri) {
        // Only the host is compared, so a link with any scheme whose host is on the list counts; a
        // null Uri gives false.
        return uri != null && Arrays.asList("coupon", "pushbox", "login", "web").contains(uri.getHost());
    }

    @Override
    public boolean isLocaleSupported(Locale locale, ArrayList<LanguageOption> options) {
        // An empty or null option list means no restriction, so every locale passes.
        if (options == null || options.isEmpty()) return true;
        for (LanguageOption option : options) {
            if (option.isEnabled() && option.matches(locale)) return true;
        }
        return false;
    }

    @Override
    public boolean restoreSession(Bundle extras) {
        // Short-circuits: with no extras it returns false without checking the login state,
        // although restoreState still updates launchSource.
        return restoreState(extras) && dataSource.isLoggedIn();
    }

    @Override
    public void setProgress(int progress) {
        // Any value under 100 shows the loader; 100 or more hides it.
        if (progress < 100) view.showLoading();
        else view.hideLoading();
    }

    @Override
    public long getElapsedTime() {
        return SystemClock.elapsedRealtime() - startTime;
    }

    @Override
    public void setAgreed(boolean agreed) {
        setPushEnabled(agreed);
    }

    @Override
    public void restartApp() {
        view.showRestartDialog();
    }

    @Override
    public String getIntroImageUrl() {
        return dataSource.getIntroImageUrl();
    }

    @Override
    public boolean handleLink(int code, String link, BaseActivity2.ResultCallback callback) {
        // Only a 2xx code with a link whose host is a served deep link counts; the callback
        // receives the same result that is returned.
        boolean handled = isValidCode(code) && link != null && handleUri(Uri.parse(link));
        callback.onResult(handled);
        return handled;
    }

    /** Settings are in: the new intro image, the language, then the security check. */
    @Override
    public void onLoaded() {
        loaded = true;
        setProgress(100);
        view.loadImage();
        // The locale is built from the stored language and country and checked against the
        // languages just fetched.
        Locale locale = new Locale(dataSource.getLanguage(), dataSource.getCountry());
        if (!isLocaleSupported(locale, languages)) {
            view.showLanguageDialog(locale);
        } else if (isDeviceSecure()) {
            view.showSecuritySettingsDialog();
        } else {
            proceed();
        }
    }

    @Override
    public void setPushEnabled(boolean enabled) {
        dataSource.setPushAgreed(enabled);
    }

    @Override
    public int setFlags(boolean newTask, boolean clearTop) {
        // Combines the two flags by OR; getLaunchIntent passes (false, true), which yields
        // FLAG_ACTIVITY_CLEAR_TOP alone.
        return (newTask ? Intent.FLAG_ACTIVITY_NEW_TASK : 0) | (clearTop ? Intent.FLAG_ACTIVITY_CLEAR_TOP : 0);
    }

    @Override
    public void requestPermissions() {
        // Notification permission is requested at runtime only from API 33; below that, nothing is
        // asked. Request code 2 tags the answer in the activity's result callback.
        if (Build.VERSION.SDK_INT >= 33) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 2);
        }
    }

    @Override
    public boolean login(String id, String password) {
        // Both id and password must be non-empty; otherwise no request is sent and the method
        // returns false.
        if (!validate(id, password, true)) return false;
        AppPreferences.getInstance(dataSource).post(dataSource.getBaseUrl() + "/openapi/app/v2/login",
                AppPreferences.params("member_id", id, "password", password), new ApiCallbacks.NetworkCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The session is stored only when the response arrives, which is after
                        // login has already returned.
                        dataSource.setSession(((JSONObject) result).optString("session_id"), id);
                    }

                    @Override
                    public void onError(CommonErrorCode error) {
                        view.showMessageDialog(error.getMessage());
                    }
                });
        // true means the request was sent, not that the login succeeded; a failure shows up only
        // as the message dialog.
        return true;
    }

    @Override
    public void applyLocale(Locale locale, ArrayList<LanguageOption> options) {
        if (isLocaleSupported(locale, options)) {
            dataSource.setLocale(locale);
            AppUtils.getInstance().applyLocale(activity, locale);
        } else {
            view.showLanguageDialog(locale);
        }
    }

    @Override
    public void onRetry() {
        retryLoad();
    }

    /** The shop's option for the language, else its first enabled one, which becomes the app's language. */
    @Override
    public LanguageOption getLanguageOption(String language, String country) {
        LanguageOption found = null;
        for (LanguageOption option : languages) {
            // The first enabled option is kept as a fallback, and any later enabled option that
            // matches replaces it, so the last match wins. For example, with [ko, en] both
            // enabled, a locale that only en matches gives en, and one that neither matches gives
            // ko.
            if (option.isEnabled() && (option.matches(new Locale(language, country)) || found == null)) found = option;
        }
        // The chosen option's id is read as a language tag and applied through applyLocale, which
        // checks it against the same list.
        if (found != null) applyLocale(Locale.forLanguageTag(found.getId()), languages);
        return found;
    }

    @Override
    public void setLoginSkipped(boolean skipped) {
        loginSkipped = skipped;
    }

    @Override
    public boolean isInitialized() {
        return view != null && dataSource != null;
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    public void onDialogConfirmed() {
        // The permission is requested only after the user agreed to push; either way the launch
        // continues.
        if (dataSource.isPushAgreed()) requestPermissions();
        resumeWork();
    }

    @Override
    public boolean isFirstRun() {
        return !dataSource.isPushAsked();
    }

    @Override
    public void onDialogDismissed() {
        resumeWork();
    }

    @Override
    public boolean isSupportedSource(LaunchSource source) {
        // Only login action events are filtered: they are dropped once login was skipped, and
        // every other source passes.
        return source != LaunchSource.LOGIN_ACTION_EVENT || !loginSkipped;
    }

    @Override
    public boolean isLoggedIn() {
        return dataSource.isLoggedIn();
    }

    @Override
    public boolean isErrorCode(int code) {
        return code == CommonErrorCode.NETWORK || code >= 500;
    }

    @Override
    public boolean isValidCode(int code) {
        // Integer division keeps only the hundreds digit, so 200 to 299 give 2; for example, 204
        // gives true and 302 gives false.
        return code / 100 == 2;
    }

    /** Starts the main screen once the splash time is over. */
    @Override
    public void resumeWork() {
        // Waits out whatever is left of the splash: 400 ms elapsed gives a 1100 ms delay, and 2000
        // ms elapsed gives none. A second posted run returns early in startMainScreen once
        // completed is set.
        handler.postDelayed(this::startMainScreen, Math.max(0, SPLASH_TIME - getElapsedTime()));
    }

    @Override
    public void showLanguageSelection() {
        view.showLanguageDialog(Locale.getDefault());
    }

    @Override
    public boolean validate(String first, String second, Boolean secondRequired) {
        // A null or empty first value always fails; the second is checked only when secondRequired
        // is Boolean.TRUE, so null counts as not required.
        return !TextUtils.isEmpty(first) && (!Boolean.TRUE.equals(secondRequired) || !TextUtils.isEmpty(second));
    }

    @Override
    public boolean isUpdateRequired() {
        return compareVersion(dataSource.getAppVersion(), dataSource.getLatestVersion()) < 0;
    }

    /** Negative when current is older than latest, by dotted numeric parts; missing parts are 0. */
    @Override
    public long compareVersion(String current, String latest) {
        String[] a = current == null ? new String[0] : current.split("\\.");
        String[] b = latest == null ? new String[0] : latest.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Non-digits become 0 before parsing, so "3b" reads as 30; comparing numbers rather
            // than text makes 1.10 newer than 1.9.
            long x = i < a.length ? Long.parseLong(a[i].replaceAll("\\D", "0")) : 0;
            long y = i < b.length ? Long.parseLong(b[i].replaceAll("\\D", "0")) : 0;
            // The first part that differs decides: 1.2 against 1.10 returns 2 − 10 = −8, so an
            // update is required, while 1.2 against 1.2.0 finds no difference and returns 0.
            if (x != y) return x - y;
        }
        return 0;
    }

    /** The main screen with what the launch brought: the push extras, the deep link, the login events. */
    @Override
    public Intent getLaunchIntent() {
        Intent launch = activity.getIntent();
        // A filtered-out source gets this intent as it stands: ContentDialogItem with CLEAR_TOP
        // and no extras.
        Intent intent = new Intent(activity, ContentDialogItem.class).addFlags(setFlags(false, true));
        if (!isSupportedSource(launchSource)) return intent;
        switch (launchSource) {
            case FCM:
                // A push launch forwards every extra of the intro's intent.
                intent.putExtras(launch.getExtras());
                break;
            case SCHEME:
                // A deep link is passed as a string under URI, tagged SCHEME.
                intent.putExtra("CALL_TO_FROM", "SCHEME").putExtra("URI", launch.getData().toString());
                break;
            case LOGIN_ACTION_EVENT:
                intent.putExtra("LOGIN_ACTION_EVENTS_LIST", launch.getSerializableExtra("LOGIN_ACTION_EVENTS_LIST"));
                break;
            default:
                break;
        }
        return intent;
    }

    @Override
    public LaunchSource resolveSource(Intent intent) {
        Bundle extras = intent.getExtras();
        // The checks run in this order, so a push intent that also carries a served deep link
        // resolves to FCM.
        if (extras != null && "FCM".equals(extras.getString("CALL_TO_FROM"))) return LaunchSource.FCM;
        if (handleUri(intent.getData())) return LaunchSource.SCHEME;
        if (extras != null && extras.containsKey("LOGIN_ACTION_EVENTS_LIST")) return LaunchSource.LOGIN_ACTION_EVENT;
        return LaunchSource.NOBUNDLE;
    }
}
