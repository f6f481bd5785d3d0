/*
 * Wraps the private "app_data" preferences file with typed getters and setters, many of them
 * aliases that read or write the same key. Server settings arrive through saveSettings, which
 * copies some keys and also stores the whole JSON text that settings() parses again on each read.
 * The mall list and push box list live only in the instance, so they are lost when getInstance
 * builds a new one. Writes use apply, and server requests go through AppPreferences with this
 * object.
 */
package com.garnotra.ec.data.source;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import android.net.Uri;
import android.webkit.CookieManager;

import com.garnotra.ec.application.Cafe24SharedManager;
import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.network.ApiCallbacks.NetworkCallback;
import com.garnotra.ec.pushsetting.PushSettingContract;
import com.garnotra.ec.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

import language.LanguageOption;
import preferences.AppPreferences;

/**
 * The app's one store of settings, session and server state, kept in SharedPreferences.
 * The shop's base URL is a setting: the system property "shop.base.url" (set by a test or start
 * command) wins over the stored mall URL, which wins over the shop's own host.
 */
public class AppDataSource {
    /**
     * The system property getBaseUrl checks first; when set it wins for the whole process,
     * whatever is stored.
     */
    public static final String BASE_URL_PROPERTY = "shop.base.url";
    /**
     * Used only when neither the property nor a stored "mall_base_url" exists.
     */
    private static final String DEFAULT_BASE_URL = "https://www.garnotra.com";
    /**
     * Replaced by getInstance whenever the application context differs from the one it was built
     * with.
     */
    private static AppDataSource instance;
    private final Context context;
    private final SharedPreferences prefs;

    private AppDataSource(Context context) {
        // Kept as the application context, so the static instance holds no activity.
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("app_data", Context.MODE_PRIVATE);
    }

    /**
     * Needs Cafe24SharedManager.onCreate to have run, since the context comes from it.
     * Synchronized so two threads cannot build two instances at once; a different application
     * context (compared by identity) builds a fresh instance whose mall and push box lists start
     * empty.
     */
    public static synchronized AppDataSource getInstance() {
        Context context = Cafe24SharedManager.getContext();
        if (instance == null || instance.context != context) instance = new AppDataSource(context);
        return instance;
    }

    private String get(String key) {
        // Null when the key was never written or was removed; the getters below pass that null on.
        return prefs.getString(key, null);
    }

    private void put(String key, String value) {
        // A null value removes the key, as SharedPreferences does for putString, so setting null
        // reads back as null.
        prefs.edit().putString(key, value).apply();
    }

    public String getBaseUrl() {
        // Example: with no property and a URL stored by setMallBaseUrl, that URL comes back; with
        // nothing stored, the default.
        return System.getProperty(BASE_URL_PROPERTY, prefs.getString("mall_base_url", DEFAULT_BASE_URL));
    }

    public void setMallBaseUrl(String url) {
        // Its key starts with "mall_", so clear() keeps it.
        put("mall_base_url", url);
    }

    /** Where a host named by the code is reached: "shop.host.HOST" if set, else https://HOST. */
    public String getHostUrl(String host) {
        // Reads only a system property, never the stored settings; with none set, the result is
        // the host behind an https scheme.
        return System.getProperty("shop.host." + host, "https://" + host);
    }

    public String getShopUrl() {
        // The shop URL stored by saveSettings or saveShopInfo, else getBaseUrl.
        return prefs.getString("shop_url", getBaseUrl());
    }

    public String getShopName() {
        return get("shop_name");
    }

    public String getShopNo() {
        // Shop "1" until a settings or shop info answer stores another number.
        return prefs.getString("shop_no", "1");
    }

    /** Keeps the app settings the server sent, and their app theme. */
    public void saveSettings(JSONObject settings) {
        // One editor and one apply, so the copied keys and the full JSON land together. Only
        // listed keys present in the answer are copied; an absent one keeps its old value, e.g. an
        // answer with just "shop_name" leaves "app_version" as it was.
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : new String[]{"intro_image_url", "app_version", "update_message", "shop_name", "shop_no", "shop_url", "theme_mode", "shops", "notice_url", "app_id"}) {
            // optString turns a nested value such as the "shops" array into its JSON text, which
            // loadSettings parses back.
            if (settings.has(key)) editor.putString(key, settings.optString(key));
        }
        // The whole answer, so settings() can read keys not copied above, such as the bottom bar
        // and popup ones.
        editor.putString("settings", settings.toString());
        editor.apply();
        // The same JSON text also goes to SettingsHolder's keepTheme.
        SettingsHolder.INSTANCE.keepTheme(settings.toString());
    }

    /** "dark" or "light", as the app settings give it. */
    public String getThemeMode() {
        return get("theme_mode");
    }

    public String getIntroImageUrl() {
        return get("intro_image_url");
    }

    /** The newest version the server reports. */
    public String getLatestVersion() {
        return get("app_version");
    }

    public String getUpdateMessage() {
        return get("update_message");
    }

    /** The installed version. */
    public String getAppVersion() {
        try {
            // Read from the package manager for this app's own package; null only if that lookup
            // fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The first start's time: the push recommendation (MainPresenter.checkPushRecommend) counts its 7 days from it. */
    public void setIntroStarted(boolean started) {
        // Stamps the time once: only on true, and only while the key is absent, so later starts
        // never move it. False does nothing.
        if (started && !prefs.contains("key_push_recommend")) putPreference("key_push_recommend", AppUtils.getInstance().currentTime());
    }

    public String getLanguage() {
        // The device's language until setLocale stores one; getCountry works the same way.
        return prefs.getString("language", Locale.getDefault().getLanguage());
    }

    public String getCountry() {
        return prefs.getString("country", Locale.getDefault().getCountry());
    }

    public void setLocale(Locale locale) {
        // One editor, so language and country change together.
        prefs.edit().putString("language", locale.getLanguage()).putString("country", locale.getCountry()).apply();
    }

    public String getAuthority() {
        return get("authority");
    }

    public String getToken() {
        // Same key as getPushToken, setPushToken and setDeviceToken.
        return get("push_token");
    }

    public String getUserAgent() {
        return get("user_agent");
    }

    public String getSessionId() {
        return get("session_id");
    }

    public String getMemberId() {
        return get("member_id");
    }

    public void setSession(String sessionId, String memberId) {
        // Passing nulls removes both keys, which resetLogin relies on.
        prefs.edit().putString("session_id", sessionId).putString("member_id", memberId).apply();
    }

    public String getUserId() {
        return getMemberId();
    }

    public boolean isLoggedIn() {
        // Either a session id or the "logged_in" flag counts: setLoggedIn(true) alone gives true,
        // while resetLogin and clearLoginInfo remove or clear both and give false.
        return getSessionId() != null || prefs.getBoolean("logged_in", false);
    }

    public boolean isPushAgreed() {
        return prefs.getBoolean("push_agreed", false);
    }

    public void setPushAgreed(boolean agreed) {
        // Also marks the user as asked, whichever answer was given.
        prefs.edit().putBoolean("push_agreed", agreed).putBoolean("push_asked", true).apply();
    }

    public boolean isPushAsked() {
        return prefs.getBoolean("push_asked", false);
    }

    public boolean hasLoginActionEvents() {
        return prefs.getBoolean("login_action_events", false);
    }

    public void setLoginActionEvents(boolean pending) {
        prefs.edit().putBoolean("login_action_events", pending).apply();
    }

    // ---- settings, push settings, push box and coupon screens ----
    public enum ValueType { STRING }

    /** The shops of the multi-shop mall, as loadSettings last read them. */
    private final ArrayList<LanguageOption> mallList = new ArrayList<>();
    /**
     * Held only in memory, never written to the preferences.
     */
    private ArrayList<?> pushBoxList = new ArrayList<>();

    private boolean bool(String key, boolean fallback) {
        return prefs.getBoolean(key, fallback);
    }

    private void putBool(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** Reads the stored app settings: the shop list ("shops": [{id, enabled}]). */
    public void loadSettings() {
        // Cleared first, so repeated loads do not add the same shops twice.
        mallList.clear();
        try {
            // Example: the text [{"id":"en","enabled":true},{"id":"ko","enabled":false}] yields
            // two options, so getMultiShopList is true. No stored text reads as an empty array.
            JSONArray shops = new JSONArray(prefs.getString("shops", "[]"));
            for (int i = 0; i < shops.length(); i++) {
                mallList.add(new LanguageOption(shops.getJSONObject(i).optString("id"), shops.getJSONObject(i).optBoolean("enabled")));
            }
        } catch (JSONException e) {
            // Malformed text or a non-object element leaves the list empty rather than partly
            // filled.
            mallList.clear();
        }
    }

    public void loadSettings(NetworkCallback callback) {
        // Only fetches from the server with the current session id; it does not touch the mall
        // list.
        AppPreferences.getInstance(this).fetchSettings(getSessionId(), callback);
    }

    public ArrayList<LanguageOption> getMallList() {
        // The live list itself; loadSettings and clear change it in place.
        return mallList;
    }

    public boolean getMultiShopList() {
        // True only with two or more shops.
        return mallList.size() > 1;
    }

    /** Keeps the shop's name, number and URL from a shop info answer. */
    public void saveShopInfo(JSONObject shop) {
        // Each present key is written with its own apply; an answer without them, such as a
        // new-push check, changes nothing.
        for (String key : new String[]{"shop_name", "shop_no", "shop_url"}) if (shop.has(key)) put(key, shop.optString(key));
    }

    public String getNoticeUrl() {
        return get("notice_url");
    }

    public String getAppId() {
        return prefs.getString("app_id", "1");
    }

    public String getMallDomain() {
        // A stored "mall_url" comes back as stored; without one, just the host part of getBaseUrl.
        return prefs.getString("mall_url", Uri.parse(getBaseUrl()).getHost());
    }

    public String getMallName() {
        return getShopName();
    }

    /**
     * setMallUrl, setMallId and setMallKey use "mall_" keys, which clear() keeps.
     */
    public void setMallUrl(String url) {
        put("mall_url", url);
    }

    public void setMallId(String id) {
        put("mall_id", id);
    }

    public void setMallKey(String key) {
        put("mall_key", key);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public Object getValue(String key, ValueType type) {
        // The type is ignored: the result is always the stored String or null.
        return get(key);
    }

    public void putValue(String key, Object value) {
        // String.valueOf stores a null value as the text "null", not as a removal.
        put(key, String.valueOf(value));
    }

    public void setPreference(String key, String value) {
        put(key, value);
    }

    public ArrayList<String> getStringList(String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // A missing key reads as an empty array.
            JSONArray array = new JSONArray(prefs.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) list.add(array.getString(i));
        } catch (JSONException e) {
            // Malformed text gives an empty list rather than the elements read so far.
            list.clear();
        }
        return list;
    }

    public void putStringList(String key, ArrayList<String> list) {
        // Stored as JSON array text, the form getStringList reads back.
        put(key, new JSONArray(list).toString());
    }

    public void putList(String key, ArrayList<String> list) {
        putStringList(key, list);
    }

    public void saveList(String key, ArrayList<String> list) {
        putStringList(key, list);
    }

    public void requestPaths(String[] paths, int time) {
        resetApiCache(paths, time);
    }

    // login and session
    public void setSessionToken(String sessionId) {
        // Same "session_id" key as setSession, without touching the member id.
        put("session_id", sessionId);
    }

    public void setSessionKey(String key) {
        put("session_key", key);
    }

    public void setDeviceToken(String token) {
        put("push_token", token);
    }

    public String getUserKey() {
        return getMemberId();
    }

    public String getRequestKey() {
        return getPushToken();
    }

    public boolean hasSession() {
        return isLoggedIn();
    }

    public boolean isLoginRequired() {
        return !isLoggedIn();
    }

    public boolean isLoginCheckRequired() {
        return isLoggedIn();
    }

    public boolean isLoginCheckEnabled() {
        return isLoginCheckRequired();
    }

    /** The server no longer knows the session: forget it. */
    public void resetLogin() {
        // Unlike clearLoginInfo, this drops the member id even when save id is on, and leaves
        // stored passwords alone.
        setSession(null, null);
        setLoggedIn(false);
    }

    public void resetLoginState() {
        resetLogin();
    }

    public void refreshLogin() {
        resetLogin();
    }

    public void pauseSession() {
        putBool("session_active", false);
    }

    public void resumeSession() {
        putBool("session_active", true);
    }

    public void onActivityPause() {
        pauseSession();
    }

    public void onActivityResume() {
        resumeSession();
    }

    public boolean isAutoLoginEnabled() {
        return isAutoLogin();
    }

    public void setAutoLoginEnabled(boolean enabled) {
        putBool("auto_login", enabled);
    }

    public void setLoginParams(String id, String password) {
        // clearLoginInfo later removes "login_password" but keeps "login_id".
        prefs.edit().putString("login_id", id).putString("login_password", password).apply();
    }

    public void setSnsInfo(String info) {
        put("sns_info", info);
    }

    public CookieManager getCookieManager() {
        return CookieManager.getInstance();
    }

    /** Drops the shop's session cookies. */
    public void logoutCookies() {
        // Removes session cookies only, so persistent cookies stay; with the null callback,
        // completion is not reported.
        getCookieManager().removeSessionCookies(null);
    }

    /** Forgets the user's data: everything but the mall chosen (the "mall_" settings). */
    public void clear() {
        // Removes every key not starting with "mall_". Example: "mall_base_url" and "mall_url"
        // stay, while "shop_no", "session_id" and "settings" go, so afterwards getShopNo returns
        // "1" and settings() reads as empty.
        SharedPreferences.Editor editor = prefs.edit();
        // The editor only queues removals until apply, so the loop never changes the key set it
        // walks.
        for (String key : prefs.getAll().keySet()) if (!key.startsWith("mall_")) editor.remove(key);
        editor.apply();
        // The in-memory shop list is emptied too, matching the removed "shops" text.
        mallList.clear();
    }

    // mall change: what the next mall starts with
    public void setTutorialShown(boolean shown) {
        putBool("tutorial_shown", shown);
    }

    public void setCouponBoxShown(boolean shown) {
        putBool("coupon_box_shown", shown);
    }

    public void setPromotionShown(boolean shown) {
        putBool("promotion_shown", shown);
    }

    public void setLastNoticeDate(String date) {
        put("last_notice_date", date);
    }

    // push settings: one flag per PushSettingContract.PushType
    public boolean isPushTypeEnabled(PushSettingContract.PushType type) {
        return isPushEnabled(type);
    }

    public void setPushTypeEnabled(PushSettingContract.PushType type, boolean enabled) {
        setPushEnabled(type, enabled);
    }

    public void setPushSetting(PushSettingContract.PushType type, boolean enabled) {
        setPushEnabled(type, enabled);
    }

    /** Whether the user agreed to notifications at all. */
    public boolean isPushEnabled() {
        // Not a type flag: this overload is the notification agreement, while isPushEnabled(type)
        // reads one "push_" key.
        return isPushAgreed();
    }

    public boolean isPushFlag() {
        // manual is the flag the server calls "push_flag"; purchase and promotion below match
        // "push_auto_flag" and "push_auto_promotion_flag".
        return isPushEnabled(PushSettingContract.PushType.manual);
    }

    public void setPushFlag(boolean enabled) {
        setPushEnabled(PushSettingContract.PushType.manual, enabled);
    }

    public boolean isPushAutoFlag() {
        return isPushEnabled(PushSettingContract.PushType.purchase);
    }

    public void setPushAutoEnabled(boolean enabled) {
        setPushEnabled(PushSettingContract.PushType.purchase, enabled);
    }

    public boolean isPushAutoPromotionFlag() {
        return isPushEnabled(PushSettingContract.PushType.promotion);
    }

    public void setPushPromotionEnabled(boolean enabled) {
        setPushEnabled(PushSettingContract.PushType.promotion, enabled);
    }

    /** A push type turned on by a logged-in user counts as agreement to notifications. */
    public void onPushEnabled() {
        setPushAgreed(true);
    }

    /** The country and language the push settings screen is shown for. */
    public String getPushSettingData() {
        return getCountry();
    }

    public String getPushSettingExtra() {
        return getLanguage();
    }

    public String getPushInfo() {
        return getCountry();
    }

    public boolean hasPushSetting() {
        // True only after a successful requestPushSetting.
        return bool("push_setting_loaded", false);
    }

    /** Loads the member's push flags ("T"/"F") from the server. */
    public void requestPushSetting() {
        // Errors change nothing, so the loaded flag keeps its earlier value.
        AppPreferences.getInstance(this).get("/openapi/app/v2/push/settings", AppPreferences.params("member_id", getMemberId()), new NetworkCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject flags = (JSONObject) result;
                // A field missing from the answer falls back to the current flag, so that flag
                // stays; any value other than "T" turns it off, e.g. "F" or "Y" gives false.
                setPushFlag("T".equals(flags.optString("push_flag", isPushFlag() ? "T" : "F")));
                setPushAutoEnabled("T".equals(flags.optString("push_auto_flag", isPushAutoFlag() ? "T" : "F")));
                setPushPromotionEnabled("T".equals(flags.optString("push_auto_promotion_flag", isPushAutoPromotionFlag() ? "T" : "F")));
                // Set after the three flags, so true here means all three were applied.
                putBool("push_setting_loaded", true);
            }

            @Override
            public void onError(CommonErrorCode error) {
            }
        });
    }

    public void setPushSettingChanged(boolean changed) {
        putBool("push_setting_changed", changed);
    }

    public void setPushSettingSaved(boolean saved) {
        putBool("push_setting_saved", saved);
    }

    public void setUpdateFlag(boolean update) {
        putBool("update_flag", update);
    }

    /** Writes the settings through at once. */
    public void saveAll() {
        prefs.edit().commit();
    }

    // push box
    public boolean isPushSettingInitialized() {
        // True once any setter has written the manual flag, even as false.
        return prefs.contains("push_" + PushSettingContract.PushType.manual.name());
    }

    /** First push box visit: mall news follow the notification agreement. */
    public void initPushSetting() {
        // Copies agreement into the manual flag, so isPushSettingInitialized is true afterwards.
        setPushFlag(isPushAgreed());
    }

    public void setPushBoxPageIndex(int index) {
        prefs.edit().putInt("push_box_page", index).apply();
    }

    public void setPushBoxList(ArrayList<?> list) {
        // Keeps the caller's list itself, in memory only.
        pushBoxList = list;
    }

    public boolean hasNewPush() {
        // hasNewPush, getPushIcon and isPushBoxPending all read "has_new_push".
        return bool("has_new_push", false);
    }

    public String getLastPushId() {
        return get("last_push_id");
    }

    public void setLastPushId(String id) {
        put("last_push_id", id);
    }

    // Main screen: shop and bottom bar settings, web login, popups, push token and flags.
    public enum PrefType { LONG, BOOLEAN }

    /** The whole app settings the server last sent. */
    private JSONObject settings() {
        try {
            // Parsed anew on each call, so every getter below sees the latest saveSettings;
            // missing or unparseable text gives an empty object, and each getter falls back to its
            // default.
            return new JSONObject(prefs.getString("settings", "{}"));
        } catch (org.json.JSONException e) {
            return new JSONObject();
        }
    }

    public Object getPreference(String key, PrefType type) {
        // LONG reads a long with default 0, any other type a boolean with default false; a key
        // stored with another type makes SharedPreferences throw ClassCastException.
        return type == PrefType.LONG ? (Object) prefs.getLong(key, 0) : (Object) prefs.getBoolean(key, false);
    }

    /** A Long or Boolean value; anything else is kept as text. */
    public void putPreference(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        // Example: 5L is stored as a long and true as a boolean, while an Integer 5 becomes the
        // text "5".
        if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else editor.putString(key, String.valueOf(value));
        editor.apply();
    }

    /** host[:port] of the shop URL. */
    public String getShopDomain() {
        // The encoded authority keeps a port, e.g. "host:8080", unlike getHost.
        return android.net.Uri.parse(getShopUrl()).getEncodedAuthority();
    }

    public String getShopLogo() {
        return settings().optString("shop_logo", null);
    }

    /** "style" (fixed theme) or "custom". */
    public String getBottomBarType() {
        return settings().optString("bottom_bar_type", "style");
    }

    public String getBottomMenuType() {
        return getBottomBarType();
    }

    public int getBottomBarTheme() {
        return settings().optInt("bottom_bar_theme", 0);
    }

    public int getBottomTabMenuBarVisibility() {
        return settings().optBoolean("bottom_bar_visible", true) ? android.view.View.VISIBLE : android.view.View.GONE;
    }

    /** The custom items; null when the server defines none. */
    public java.util.ArrayList<com.garnotra.ec.bottombarmenu.BottomBarMenu> getBottomBarMenus() {
        org.json.JSONArray items = settings().optJSONArray("bottom_menus");
        // Null when the key is absent and an empty list for an empty array, so callers can tell
        // the two apart.
        if (items == null) return null;
        java.util.ArrayList<com.garnotra.ec.bottombarmenu.BottomBarMenu> menus = new java.util.ArrayList<>();
        // A fresh list on each call, parsed from the stored text.
        for (int i = 0; i < items.length(); i++) menus.add(new com.garnotra.ec.bottombarmenu.BottomBarMenu(items.optJSONObject(i)));
        return menus;
    }

    public java.util.ArrayList<com.garnotra.ec.bottombarmenu.BottomBarMenu> getBottomMenuItems() {
        return getBottomBarMenus();
    }

    public String getBottomBarColor() {
        // A color saved with setBottomMenuBackgroundColor wins over the server's; with neither,
        // null. clear() removes the saved one.
        return prefs.getString("bottom_bar_color", settings().optString("bottom_bar_color", null));
    }

    public String getBottomMenuBackgroundColor() {
        return getBottomBarColor();
    }

    public void setBottomMenuBackgroundColor(String color) {
        put("bottom_bar_color", color);
    }

    public void setRecentlyViewedMenu(boolean shown) {
        prefs.edit().putBoolean("recently_viewed_menu", shown).apply();
    }

    public boolean isRecentProductEnabled() {
        return settings().optBoolean("recent_product", true);
    }

    public void setRecentProductImage(String image) {
        put("recent_product_image", image);
    }

    public String getRecentProductImage() {
        return get("recent_product_image");
    }

    public String getRecentlyViewedProductImage() {
        return getRecentProductImage();
    }

    public boolean isDebugMode() {
        return settings().optBoolean("debug", false);
    }

    public boolean isProgressEnabled() {
        return settings().optBoolean("progress", true);
    }

    public void setUserAgent(String userAgent) {
        put("user_agent", userAgent);
    }

    public com.garnotra.ec.popup.PopupInfo getPopupInfo() {
        JSONObject popup = settings().optJSONObject("popup");
        // Null when the settings carry no "popup" object.
        return popup == null ? null : new com.garnotra.ec.popup.PopupInfo(popup);
    }

    public String getPopupId() {
        return get("popup_id");
    }

    public void setPopupId(String id) {
        put("popup_id", id);
    }

    public boolean isNoticePopupShown() {
        return prefs.getBoolean("notice_popup_shown", false);
    }

    public void setNoticePopupShown(boolean shown) {
        prefs.edit().putBoolean("notice_popup_shown", shown).apply();
    }

    public boolean isImagePopupShown() {
        return prefs.getBoolean("image_popup_shown", false);
    }

    public void setImagePopupShown(boolean shown) {
        prefs.edit().putBoolean("image_popup_shown", shown).apply();
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public void setPopupShownDate(String date) {
        put("popup_shown_date", date);
    }

    public java.util.Date getPopupShownDate() throws java.text.ParseException {
        // Parsed in the device locale; with nothing stored, the empty text fails to parse and
        // throws ParseException, so callers must handle the never-shown case.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(prefs.getString("popup_shown_date", ""));
    }

    public AppDataSource getLoginInfo() {
        return this;
    }

    public void setLoggedIn(boolean loggedIn) {
        prefs.edit().putBoolean("logged_in", loggedIn).apply();
    }

    public void onLoggedIn() {
        // Only stamps the time; setLoggedIn sets the flag.
        prefs.edit().putLong("login_time", System.currentTimeMillis()).apply();
    }

    public void setUserId(String userId) {
        // Same "member_id" key that setSession and getMemberId use.
        put("member_id", userId);
    }

    public void setUserPassword(String password) {
        put("user_pw", password);
    }

    public boolean isAutoLogin() {
        return prefs.getBoolean("auto_login", false);
    }

    public void setAutoLogin(boolean autoLogin) {
        prefs.edit().putBoolean("auto_login", autoLogin).apply();
    }

    public void setSaveId(boolean saveId) {
        prefs.edit().putBoolean("save_id", saveId).apply();
    }

    public void setLoginProvider(String provider) {
        put("login_provider", provider);
    }

    public String getLoginProvider() {
        return get("login_provider");
    }

    public void setGroupNo(String groupNo) {
        put("group_no", groupNo);
    }

    public void setBenefitMileage(String mileage) {
        put("benefit_mileage", mileage);
    }

    /** Forgets the login (the saved id stays when save id is on). */
    public void clearLoginInfo() {
        // Removes the session, the flag and both passwords; login id, auto login and provider
        // stay. The member id stays with save id on and goes with it off.
        SharedPreferences.Editor editor = prefs.edit().remove("session_id").remove("logged_in").remove("user_pw").remove("login_password");
        if (!prefs.getBoolean("save_id", false)) editor.remove("member_id");
        editor.apply();
    }

    public void logout(Runnable logoutHandler) {
        // Clears before running the handler, so the handler sees the logged-out state; a null
        // handler is allowed.
        clearLoginInfo();
        if (logoutHandler != null) logoutHandler.run();
    }

    // Home screen: push token kept at start, session cleared on quit.
    public String getPushToken() {
        return get("push_token");
    }

    public void setPushToken(String token) {
        put("push_token", token);
    }

    public boolean isFirstLaunch() {
        // True until setFirstLaunch(false); setFirstTokenUpdate writes the same key, so ending the
        // first token update also ends the first launch.
        return prefs.getBoolean("first_launch", true);
    }

    public void setFirstLaunch(boolean first) {
        prefs.edit().putBoolean("first_launch", first).apply();
    }

    public boolean isPushEnabled(com.garnotra.ec.pushsetting.PushSettingContract.PushType type) {
        // The key is "push_" plus the enum name, e.g. "push_manual"; off until written.
        return prefs.getBoolean("push_" + type.name(), false);
    }

    public void setPushEnabled(com.garnotra.ec.pushsetting.PushSettingContract.PushType type, boolean enabled) {
        prefs.edit().putBoolean("push_" + type.name(), enabled).apply();
    }

    /** New pushes (the settings' new-push check or the push history found them) wait until the push box has loaded them. */
    public boolean isPushBoxPending() {
        return hasNewPush();
    }

    public boolean getPushIcon() {
        return prefs.getBoolean("has_new_push", false);
    }

    public void setHasNewPush(boolean hasNew) {
        prefs.edit().putBoolean("has_new_push", hasNew).apply();
    }

    /** Requests of these paths fetch again from the given time. */
    public void resetApiCache(String[] paths, int time) {
        SharedPreferences.Editor editor = prefs.edit();
        // The int time is stored as a long under "api_cache_" plus the path; an empty array writes
        // nothing.
        for (String path : paths) editor.putLong("api_cache_" + path, time);
        editor.apply();
    }

    public long getApiCacheTime(String path) {
        return prefs.getLong("api_cache_" + path, 0);
    }

    public boolean isFirstTokenUpdate() {
        return isFirstLaunch();
    }

    public void setFirstTokenUpdate(boolean first) {
        setFirstLaunch(first);
    }

    public boolean isSessionCleared() {
        // Checks only the session id, so this can be true while isLoggedIn is still true through
        // the "logged_in" flag.
        return getSessionId() == null;
    }

    public void clearSession() {
        // Removes only the session id; the member id and the "logged_in" flag stay.
        prefs.edit().remove("session_id").apply();
    }
}
