package com.garnotra.ec.live;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.garnotra.ec.data.source.AppDataSource;
import com.garnotra.ec.live.naver.NaverLiveHelper;
import com.garnotra.ec.main.Cafe24WebViewView;

/**
 * Hands live shopping links from the main screen to the live viewer: a bottom bar link and
 * shoppinglive:// URLs (shoppinglive://live?url=...), opened in the live viewer (NaverLiveHelper).
 */
public class LiveShoppingPresenter {
    private static final String TAG = "LiveShoppingPresenter";
    private final Activity activity;
    private final AppDataSource dataSource;
    private final Cafe24WebViewView view;
    private final SchemeHandler schemeHandler = new SchemeHandler();

    public LiveShoppingPresenter(Activity activity, AppDataSource dataSource, Cafe24WebViewView view) {
        this.activity = activity;
        this.dataSource = dataSource;
        this.view = view;
    }

    /** link is a full broadcast URL or a path on the shop. */
    public void openLive(String link) {
        String url = link.startsWith("http") ? link : dataSource.getShopUrl() + "/" + link;
        Log.i(TAG, "openLive " + url);
        NaverLiveHelper.INSTANCE.start(activity, url);
    }

    public SchemeHandler getSchemeHandler() {
        return schemeHandler;
    }

    public class SchemeHandler {
        public void handle(String url) {
            String link = Uri.parse(url).getQueryParameter("url");
            Log.i(TAG, "scheme " + url);
            if (link != null) openLive(link);
            else NaverLiveHelper.INSTANCE.executeScheme(activity, url);
        }
    }
}
