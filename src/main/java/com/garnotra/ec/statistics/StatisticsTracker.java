/*
 * Sends each statistics event as a POST to the shop's base URL plus "/openapi/app/v2/statistics",
 * through AppPreferences, with the form parameters event and data. Both callbacks are empty, so
 * callers never learn whether a send succeeded.
 */
package com.garnotra.ec.statistics;

import com.garnotra.ec.data.source.AppDataSource;
import com.garnotra.ec.network.ApiCallbacks;

import preferences.AppPreferences;

/**
 * Sends the app's statistics events (join, login, share, ...) to the shop's app API.
 */
public class StatisticsTracker {
    private static final StatisticsTracker instance = new StatisticsTracker();

    public static boolean isEnabled() {
        // Returns true on every call.
        return true;
    }

    public static StatisticsTracker getInstance() {
        return instance;
    }

    /** data is the event's JSON text. */
    public void sendEvent(String event, String data) {
        AppDataSource dataSource = AppDataSource.getInstance();
        AppPreferences.getInstance(dataSource).post(dataSource.getBaseUrl() + "/openapi/app/v2/statistics",
                AppPreferences.params("event", event, "data", data), new ApiCallbacks.NetworkCallback() {
                    @Override
                    public void onSuccess(Object result) {
                    }

                    @Override
                    public void onError(com.garnotra.ec.common.CommonErrorCode error) {
                    }
                });
    }

    // Main screen events.
    public void logEvent(String event) {
        // "{}" is an empty JSON object, sent for events that carry no detail.
        sendEvent(event, "{}");
    }

    public void logEvent(String event, String data) {
        sendEvent(event, data);
    }

    public void logPageView(android.net.Uri uri) {
        // JSONObject.quote escapes the text and wraps it in quotes, so a URL containing a quote
        // still gives valid JSON: a"b becomes "a\"b".
        sendEvent("page_view", "{\"url\":" + org.json.JSONObject.quote(uri.toString()) + "}");
    }

    public void setPushToken(String token, android.content.Context context) {
        sendEvent("push_token", "{\"token\":" + org.json.JSONObject.quote(token) + "}");
    }

    // Home screen: the push token.
    public void registerPushToken(String token, android.app.Activity activity) {
        setPushToken(token, activity);
    }
}
