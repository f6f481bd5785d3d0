/*
 * Reports screen views and web-page visits to Firebase Analytics as SELECT_CONTENT events, for
 * activities that extend this class. onCreate reads the data source from preferences and then logs
 * the subclass's simple class name as a native view, so subclasses get one view event without
 * extra code. logNativeView and logWebUrl can be called again later. Both create the
 * FirebaseAnalytics instance on first use and set the analytics user ID from the data source,
 * falling back to "unknown". Web URLs are turned into localized titles by ordered substring
 * checks.
 */
package com.garnotra.ec.firebase;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garnotra.ec.data.source.AppDataSource;
import com.garnotra.ec.utils.AppUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import preferences.AppPreferences;
import res.R;

public class AnalyticsActivity extends AppCompatActivity {

    private static final String SCREEN_TAG = "a";
    private static final String NATIVE_VIEW_TYPE = "NATIVE_VIEW";
    private static final String WEB_URL_TYPE = "WEB_URL";
    private AppDataSource repository;
    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before logNativeView below, because that method reads the user ID from
        // this data source.
        repository = AppPreferences.getDataSource(this);
        logNativeView(getClass().getSimpleName());
    }

    protected void logNativeView(String screenTitle) {
        if (analytics == null)
            analytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, AppUtils.getInstance().getScreenName(this, screenTitle));
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, NATIVE_VIEW_TYPE);
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        // Here the user ID is set after the event is logged; logWebUrl sets it before logging.
        if (repository.getUserId() != null) {
            analytics.setUserId(repository.getUserId());
        } else {
            analytics.setUserId("unknown");
        }
    }

    public void logWebUrl(String url) {
        if (analytics == null)
            analytics = FirebaseAnalytics.getInstance(this);
        
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.VALUE, url);
        // The same derived title is used for both ITEM_ID and ITEM_NAME, so titleForUrl runs twice
        // with the same input.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, titleForUrl(url));
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, titleForUrl(url));
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, WEB_URL_TYPE);
        if (repository.getUserId() != null) {
            analytics.setUserId(repository.getUserId());
        } else {
            analytics.setUserId("unknown");
        }
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    private String titleForUrl(String url) {
        String title = url;

        // Only an exact match of the base URL plus a trailing slash counts as the home page. A URL
        // with a path falls through to the substring checks.
        if (url.equals(repository.getBaseUrl() + "/")) {
            title = getString(R.string.analytics_home);
        } else if (url.contains("/product/")) {
            title = getString(R.string.analytics_product);
        } else if (url.contains("/order/basket.html")) {
            title = getString(R.string.analytics_basket);
        } else if (url.contains("/myshop/index.html")) {
            title = getString(R.string.analytics_myshop);
        } else if (url.contains("/myshop/order/list.html")) {
            title = getString(R.string.analytics_order_list);
        } else if (url.contains("/board/index.html")) {
            title = getString(R.string.analytics_board);
        } else if (url.contains("/board/free/list.html?board_no=2")) {
            title = getString(R.string.analytics_free_board);
        }
        return title;
    }
}
