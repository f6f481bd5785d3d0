/*
 * A RelativeLayout that wraps the main screen's widgets, found once in onFinishInflate, and
 * exposes them to the activity and MainPresenter through small methods. The owner wires it in
 * order: setOnSingClickListener and setWebClients first, then initWebView, initRefreshLayout and
 * setBottomBar, because those read the stored listener and clients. Bottom bar tabs are reached by
 * their String tags through tabIcon, which drives the refresh, navigation, notification and recent
 * item icons. Popups from window.open form a stack in newWebViewList with the last entry on top,
 * and closePopupWindow walks back down a fixed view tree that addPopupWebView builds. Loading a
 * page hides the error container and showError brings it back.
 */
package com.garnotra.ec.main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnotra.ec.bottombarmenu.BottomBarMenu2;
import com.garnotra.ec.bottombarmenu.BottomBarTheme;
import com.garnotra.ec.bottombarmenu.BottomBarThemes;
import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.data.source.AppDataSource;
import com.garnotra.ec.popup.PopupInfo;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.MyGlideModule;
import com.garnotra.ec.utils.OnSingleClickListener;
import com.garnotra.ec.webview.CafeWebViewClient;
import com.garnotra.ec.webview.MyWebView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import res.R;

/**
 * The main screen's view: the shop's web view under pull to refresh, a progress bar, window.open
 * popups stacked over it, an error view (retry, finish) and the bottom bar.
 */
public class Cafe24WebViewView extends RelativeLayout {
    private MyWebView webView;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    private ViewGroup webViewContainer;
    private View errorContainer;
    private ViewGroup bottomBarContainer;
    private TextView console;
    private BottomBarMenu2 bottomBar;
    /**
     * Index into BottomBarThemes.getThemes(), kept from setBottomBar and read by setLoading for
     * "style" bars, so it must be a valid index into that array.
     */
    private int themeIndex;
    private CafeWebViewClient webViewClient;
    private WebChromeClient chromeClient;
    /**
     * One listener shared by the finish and retry buttons and every tagged bottom bar tab; it must
     * be set before setBottomBar, or the tabs get whatever value this field holds at that moment.
     */
    private OnSingleClickListener clickListener;
    private MainPresenter presenter;
    /**
     * Stack of popup windows, each the outer RelativeLayout built in addPopupWebView; the last
     * entry is the topmost, and both closePopupWindow and the activity's back handling remove from
     * the end.
     */
    private final List<View> newWebViewList = new ArrayList<>();
    /**
     * Title view of the topmost popup while one is open; it is null until the first popup is
     * added.
     */
    private TextView popupTitle;
    private String shopName;

    public Cafe24WebViewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        webView = findViewById(R.id.content_web_view);
        refreshLayout = findViewById(R.id.swipe_refresh);
        progressBar = findViewById(R.id.web_progress);
        webViewContainer = findViewById(R.id.web_view_container);
        errorContainer = findViewById(R.id.web_view_error_container);
        bottomBarContainer = findViewById(R.id.bottom_bar_container);
        console = findViewById(R.id.tv_console);
    }

    public void setPresenter(MainPresenter presenter) {
        this.presenter = presenter;
    }

    public void setOnSingClickListener(OnSingleClickListener listener) {
        clickListener = listener;
        findViewById(R.id.btn_finish).setOnClickListener(listener);
        findViewById(R.id.btn_retry).setOnClickListener(listener);
    }

    public void setShopInfo(String name, String no, String logo) {
        shopName = name;
    }

    /**
     * The console is made visible on the first text and nothing in this class hides it again.
     */
    public void setConsoleTextview(String text) {
        console.setVisibility(VISIBLE);
        console.setText(text);
    }

    // Web content

    public MyWebView getContentWebView() {
        return webView;
    }

    public void setWebClients(CafeWebViewClient client, WebChromeClient chrome) {
        webViewClient = client;
        chromeClient = chrome;
    }

    /**
     * Call after setWebClients, since the stored clients are installed here. Third-party cookies
     * are accepted for the main web view only, and a download listener is attached only when the
     * chrome client is a PresenterChromeClient.
     */
    public void initWebView() {
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        if (chromeClient instanceof PresenterChromeClient) {
            webView.setDownloadListener(new DownloadStartListener((PresenterChromeClient) chromeClient));
        }
    }

    public void initRefreshLayout() {
        // A pull reloads the page and hides the error view; the spinner is not stopped here, the
        // owner clears it through setSwipeRefreshLayoutRefreshing(false).
        refreshLayout.setOnRefreshListener(this::reload);
    }

    public void setSwipeRefreshLayoutRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    public void loadUrl(String url) {
        // The error view is hidden first so the new page is not left behind a stale error.
        errorContainer.setVisibility(GONE);
        webView.loadUrl(url);
    }

    public void reload() {
        errorContainer.setVisibility(GONE);
        webView.reload();
    }

    public void goBack() {
        webView.goBack();
    }

    public void goForward() {
        webView.goForward();
    }

    public void stopLoading() {
        webView.stopLoading();
        // Stopping a load also resets the refresh tab from its pressed, loading state.
        setLoading(false, AppDataSource.getInstance().getBottomBarType());
    }

    public void evaluateScript(String script) {
        webView.evaluateJavascript(script, null);
    }

    public void clearWebView() {
        // History is cleared and the cache dropped with true, which includes disk files, before
        // about:blank replaces the shown page.
        webView.clearHistory();
        webView.clearCache(true);
        webView.loadUrl("about:blank");
    }

    // Bottom bar

    /** A fixed theme (type "style") or the server's custom items; every tagged tab clicks through. */
    public void setBottomBar(String type, int theme) {
        // Each call builds a new BottomBarMenu2 and removes the previous bar, so a bar obtained
        // earlier from getCafe24ShopFrontBottomBar no longer belongs to the layout.
        themeIndex = theme;
        bottomBar = new BottomBarMenu2(getContext(), theme);
        bottomBarContainer.removeAllViews();
        bottomBarContainer.addView(bottomBar);
        setTabListener(bottomBar);
    }

    /**
     * Depth-first walk of the bar: any view whose tag is a String gets clickListener, and a
     * ViewGroup's children are still visited even when the group itself is tagged.
     */
    private void setTabListener(View view) {
        if (view.getTag() instanceof String) view.setOnClickListener(clickListener);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) setTabListener(((ViewGroup) view).getChildAt(i));
        }
    }

    public BottomBarMenu2 getCafe24ShopFrontBottomBar() {
        return bottomBar;
    }

    public int getBottomMenuThemeIndex() {
        return themeIndex;
    }

    /**
     * The tab is the LinearLayout with that tag and its first child is cast to ImageView, so each
     * tab layout must start with its icon; it returns null when no bar is set or no tab carries
     * the tag.
     */
    private ImageView tabIcon(String tag) {
        LinearLayout tab = bottomBar == null ? null : bottomBar.findLayoutByTag(tag);
        return tab == null ? null : (ImageView) tab.getChildAt(0);
    }

    public View getIvRefrash() {
        return tabIcon("REFRESH");
    }

    /** While a page loads the refresh tab stops it: its icon shows pressed and is tagged. */
    public void setLoading(boolean loading, String type) {
        View refresh = getIvRefrash();
        if (refresh == null) return;
        if ("style".equals(type)) {
            // init() runs before getThemes() so the theme array is filled; for "style" bars the
            // tag is the theme's refresh tag while loading and null otherwise, and for custom bars
            // it is the Boolean loading value.
            BottomBarThemes.init();
            BottomBarTheme theme = BottomBarThemes.getThemes()[themeIndex];
            refresh.setTag(loading ? theme.getRefreshTag() : null);
        } else {
            refresh.setTag(loading);
        }
        refresh.setPressed(loading);
    }

    public void updateNavigationButtons(String type) {
        View previous = tabIcon("PREVIOUS"), next = tabIcon("NEXT");
        // Each arrow is at full alpha when the web view can move that way and dimmed to 0.4 when
        // it cannot.
        if (previous != null) previous.setAlpha(webView.canGoBack() ? 1f : 0.4f);
        if (next != null) next.setAlpha(webView.canGoForward() ? 1f : 0.4f);
    }

    /** Marks the notification tab while the push box has new messages. */
    public void setBottomMenuPushIcon(boolean hasNewPush) {
        View notification = tabIcon("NOTIFICATION");
        if (notification != null) notification.setSelected(hasNewPush);
    }

    public void setBottomTabMenuBarVisibility(int visibility) {
        bottomBarContainer.setVisibility(visibility);
    }

    public void setRecentProductImage(String imageUrl, String fontColor) {
        ImageView icon = tabIcon("RECENTLY_VIEWED_ITEMS");
        // Nothing changes when there is no recent items tab or the image URL is empty.
        if (icon != null && !AppUtils.getInstance().isEmpty(imageUrl)) {
            MyGlideModule.loadImage(getContext(), imageUrl, null, null, icon);
        }
    }

    // Error and progress

    public View getWebViewErrorContainer() {
        return errorContainer;
    }

    public void showProgress() {
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * For example progress 60 shows the bar at 60, while 100 or more hides it; hideProgress in the
     * activity uses 100 for exactly that.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        progressBar.setVisibility(progress < 100 ? VISIBLE : GONE);
    }

    public void showError(int errorCode, String description) {
        // The refresh tab is reset first, so a failed load does not leave it showing as loading.
        setLoading(false, AppDataSource.getInstance().getBottomBarType());
        errorContainer.setVisibility(VISIBLE);
    }

    public void showNetworkError(CommonErrorCode error) {
        showError(error.getCode(), error.getMessage());
    }

    public void showRetryDialog(String message, OnSingleClickListener listener) {
        AppUtils.getInstance().createOneButtonDialog(getContext(), message, getContext().getString(R.string.ok), listener).show();
    }

    // Popups

    public ViewGroup getWebViewContainer() {
        return webViewContainer;
    }

    public List<View> getNewWebViewList() {
        return newWebViewList;
    }

    public TextView getPopupTitleCurrentUrl() {
        return popupTitle;
    }

    public MyWebView createPopupWebView() {
        return new MyWebView(getContext());
    }

    /** Frame: a title bar (title, close) over a body holding the popup's web view. */
    public void addPopupWebView(MyWebView popup) {
        Context context = getContext();
        LinearLayout titleBar = new LinearLayout(context);
        // A generated id lets the body be placed BELOW the title bar inside the RelativeLayout
        // frame.
        titleBar.setId(View.generateViewId());
        TextView title = new TextView(context);
        // Width 0 with weight 1 gives the title all the width the close button leaves.
        titleBar.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button close = new Button(context);
        close.setText(R.string.close);
        close.setOnClickListener(v -> closePopupWindow());
        titleBar.addView(close);
        RelativeLayout body = new RelativeLayout(context);
        body.addView(popup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutParams bodyParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bodyParams.addRule(BELOW, titleBar.getId());
        RelativeLayout frame = new RelativeLayout(context);
        frame.addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        frame.addView(body, bodyParams);
        RelativeLayout window = new RelativeLayout(context);
        window.addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        newWebViewList.add(window);
        popupTitle = title;
        // The new window is added last to the container, so it draws over earlier popups, and it
        // is pushed on the stack before that.
        webViewContainer.addView(window, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webViewContainer.setVisibility(VISIBLE);
    }

    /** Closes and destroys the topmost popup; the title follows the popup left on top, if any. */
    public void closePopupWindow() {
        if (newWebViewList.isEmpty()) return;
        View window = newWebViewList.remove(newWebViewList.size() - 1);
        webViewContainer.removeView(window);
        // Window child 0 is the frame, frame child 1 is the body and body child 0 is the popup web
        // view.
        MyWebView popup = (MyWebView) ((ViewGroup) ((ViewGroup) ((ViewGroup) window).getChildAt(0)).getChildAt(1)).getChildAt(0);
        popup.stopLoading();
        ((ViewGroup) popup.getParent()).removeView(popup);
        popup.destroy();
        if (!newWebViewList.isEmpty()) {
            ViewGroup top = (ViewGroup) ((ViewGroup) newWebViewList.get(newWebViewList.size() - 1)).getChildAt(0);
            // top is the frame of the new topmost window; its child 0 is the title bar and that
            // bar's child 0 is the title.
            popupTitle = (TextView) ((ViewGroup) top.getChildAt(0)).getChildAt(0);
        }
        // The container is hidden only once no popup is left.
        if (newWebViewList.isEmpty()) webViewContainer.setVisibility(GONE);
    }

    public void showNoticePopup(PopupInfo popupInfo) {
        AppUtils.getInstance().createSimpleDialog(getContext(), popupInfo.getTitle(), popupInfo.getContent(),
                getContext().getString(R.string.close), null).show();
    }

    /** The image opens its link; close, or (close type DAY) not again today. */
    public void showImagePopup(PopupInfo popupInfo, String shopUrl) {
        Context context = getContext();
        Dialog dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(context);
        image.setId(R.id.popup_image);
        root.addView(image, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        MyGlideModule.loadImage(context, popupInfo.getImageUrl(), null, null, image);
        String link = popupInfo.getLink();
        image.setOnClickListener(v -> {
            dialog.dismiss();
            // A link starting with "http" is loaded as it is; any other, such as "product/7",
            // becomes shopUrl + "/product/7". A null link only dismisses the dialog.
            if (link != null) loadUrl(link.startsWith("http") ? link : shopUrl + "/" + link);
        });
        Button close = new Button(context);
        close.setId(R.id.popup_close);
        close.setText(R.string.close);
        close.setOnClickListener(v -> dialog.dismiss());
        root.addView(close);
        if ("DAY".equals(popupInfo.getCloseType())) {
            Button today = new Button(context);
            today.setId(R.id.popup_close_today);
            today.setText(R.string.popup_close_today);
            today.setOnClickListener(v -> {
                AppDataSource dataSource = AppDataSource.getInstance();
                dataSource.setImagePopupShown(true);
                dataSource.setPopupId(popupInfo.getId());
                // The popup id, a shown flag and the current local time in the pattern yyyy-MM-dd
                // HH:mm:ss are stored for the later "not again today" check.
                dataSource.setPopupShownDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                dialog.dismiss();
            });
            root.addView(today);
        }
        dialog.setContentView(root);
        dialog.show();
    }

    // Dialogs

    public void showAlert(String url, String message, JsResult result) {
        // result.confirm() runs from the OK click, which lets the page's alert() call return.
        AppUtils.getInstance().createOneButtonDialog(getContext(), message, getContext().getString(R.string.ok), v -> result.confirm()).show();
    }

    public void showConfirm(String message, JsResult result) {
        // OK confirms and cancel cancels the JsResult, so the page's confirm() gets true or false.
        AppUtils.getInstance().createConfirmDialog(getContext(), message, null, getContext().getString(R.string.ok),
                getContext().getString(R.string.button_cancel), v -> result.confirm(), v -> result.cancel()).show();
    }

    public void showStoragePermissionDialog(DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(getContext()).setMessage(R.string.storage_permission_message)
                .setPositiveButton(R.string.ok, listener).show();
    }
}
