/*
 * Tests the app's main screen under Robolectric against the stub shop server that setUp starts.
 * Each test edits the shared stub settings or data first, starts the screen through start(), and
 * then drives the content WebView's client and chrome client, the bottom bar and the dialogs. It
 * then checks what the screen loaded, started or stored in the AppDataSource singleton.
 * Robolectric queues posted work, so click() and await() drain the main looper by hand, and
 * await() polls for results that arrive from network calls.
 */
package com.garnotra.ec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnotra.ec.data.source.AppDataSource;
import com.garnotra.ec.home.HomeActivity;
import com.garnotra.ec.intro.IntroActivity;
import com.garnotra.ec.pushbox.PushNotiBoxActivity;
import com.garnotra.ec.pushsetting.PushSettingContract;
import com.garnotra.ec.setting.SettingActivity;
import com.garnotra.ec.webview.MyWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import res.R;
import com.navercorp.android.selective.livecommerceviewer.ui.ShoppingLiveViewerRootActivity;
import stubs.StubServers;
import stubs.shop.ShopServer;

/** The main screen as the app starts it (intro, then main) against the stub shop server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private ShopServer shop;
    private AppDataSource data;
    private ActivityController<ContentDialogItem> controller;
    private ContentDialogItem main;
    private Cafe24WebViewView view;
    private MyWebView web;

    @Before
    public void setUp() throws Exception {
        // The stub server is shared, so tests that need other settings change shop.settings after
        // this method and before they call start().
        StubServers.start();
        shop = StubServers.shop();
        // The defaults are a "style" bottom bar with theme 0, no popup and no custom menus; popup
        // and custom-bar tests put their own entries back.
        shop.settings.put("bottom_bar_type", "style").put("bottom_bar_theme", 0).remove("popup");
        shop.settings.remove("bottom_menus");
        data = AppDataSource.getInstance();
        data.setPushAgreed(true);
        // Clearing the captured log means logged() only matches messages written during the
        // current test.
        ShadowLog.clear();
    }

    /**
     * Polls for up to 20 seconds, sleeping 10 ms and draining the main looper each round so
     * callbacks posted from background work can run; the final assertTrue fails the test if the
     * condition never held in time.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Launches the intro, then the main screen with the intent the intro starts. */
    private void start() throws InterruptedException {
        start(new Intent());
    }

    private void start(Intent launch) throws InterruptedException {
        controller = com.garnotra.ec.Screens.startMain(launch);
        main = controller.get();
        // The shadow of this WebView records loaded URLs, reloads, goBack calls and evaluated
        // script, which is what most assertions below read.
        view = main.findViewById(R.id.main_view);
        web = view.getContentWebView();
        // Idling here lets the first page load and any start-up dialog happen before the test
        // inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastUrl() {
        return shadowOf(web).getLastLoadedUrl();
    }

    private WebViewClient client() {
        return shadowOf(web).getWebViewClient();
    }

    private WebChromeClient chrome() {
        return shadowOf(web).getWebChromeClient();
    }

    private void click(View v) {
        // Moves the clock 700 ms ahead so consecutive clicks in a test are spaced apart in time,
        // then idles after the click so work it posted runs before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(String tag) {
        // A tag that is not in the bar gives null here, and the click then throws a
        // NullPointerException.
        click(view.getCafe24ShopFrontBottomBar().findLayoutByTag(tag));
    }

    /** The class of the activity the main screen started last (passing over others). */
    private String started() {
        Intent last = null;
        // Drains every start the shadow has queued, so each call only sees starts made since the
        // previous one and earlier ones are discarded; an implicit intent such as a chooser has no
        // component, so its action is returned instead.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) last = i;
        return last == null ? null : last.getComponent() != null ? last.getComponent().getClassName() : last.getAction();
    }

    private TextView latestDialogText(int id) {
        return (TextView) ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void loadsShopUrlErrorViewRetryFinishRefreshAndRedirect() throws Exception {
        start();
        // The first page loaded is the shop_url from the stub settings.
        assertEquals(shop.settings.getString("shop_url"), lastUrl());

        // -2 is WebViewClient.ERROR_HOST_LOOKUP; reporting it for the current URL shows the error
        // container.
        client().onReceivedError(web, -2, "host lookup", lastUrl());
        assertEquals(View.VISIBLE, view.getWebViewErrorContainer().getVisibility());
        click(main.findViewById(R.id.btn_retry));
        assertEquals(View.GONE, view.getWebViewErrorContainer().getVisibility());
        // Retry hides the error view and reloads once.
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // SwipeRefreshLayout has no public getter for its listener, so reflection reads the
        // private field and calls onRefresh directly, which must give a second reload.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipe_refresh))).onRefresh();
        assertEquals(2, shadowOf(web).getReloadInvocations());

        String page = shop.getBaseUrl() + "/m/product/detail.html?product_no=7";
        // A new intent whose action is the package name and whose CALL_TO_FROM is
        // "native_to_web_redirect_url" makes the running screen load its url extra; the live
        // preview window sends the same intent in the popups test.
        controller.newIntent(new Intent(main.getPackageName()).putExtra("CALL_TO_FROM", "native_to_web_redirect_url").putExtra("url", page));
        assertEquals(page, lastUrl());

        click(main.findViewById(R.id.btn_finish));
        assertTrue(main.isFinishing());
    }

    @Test
    public void styleBarTabsAndThemes() throws Exception {
        start();
        // With back history available, PREVIOUS has to call goBack on the WebView.
        shadowOf(web).setCanGoBack(true);
        tap("PREVIOUS");
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        tap("REFRESH");
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // A started page marks the refresh icon by setting its tag; a REFRESH tap while that tag
        // is set stops the load and clears the tag.
        client().onPageStarted(web, shop.getBaseUrl() + "/m/a.html", null);
        assertNotNull(view.getIvRefrash().getTag());
        tap("REFRESH");
        assertNull("a second tap stops the load", view.getIvRefrash().getTag());
        tap("HOME");
        assertEquals(data.getShopUrl(), lastUrl());
        // SHARE reads the product number through script; answering the callback with "7" leads to
        // a share chooser.
        tap("SHARE");
        assertEquals("javascript:window.iProductNo", shadowOf(web).getLastEvaluatedJavascript());
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("7");
        assertEquals(Intent.ACTION_CHOOSER, started());
        tap("SETTINGS");
        assertEquals(SettingActivity.class.getName(), started());

        // Each of themes 0 to 5 of the style bar keeps all six tabs visible.
        for (int theme = 0; theme < 6; theme++) {
            view.setBottomBar("style", theme);
            assertEquals(6, countVisibleTabs());
        }
    }

    private int countVisibleTabs() {
        int n = 0;
        // findLayoutByTag returning null for any of these tags would throw rather than count zero.
        for (String tag : new String[]{"PREVIOUS", "NEXT", "HOME", "REFRESH", "SHARE", "SETTINGS"}) {
            if (view.getCafe24ShopFrontBottomBar().findLayoutByTag(tag).getVisibility() == View.VISIBLE) n++;
        }
        return n;
    }

    @Test
    public void customBarItems() throws Exception {
        // The custom bar holds five items: a NOTIFICATION with an image, two LINK items that are
        // tagged LINK1 and LINK2 in order (the second runs script), a LIVE_SHOPPING item and a
        // RECENTLY_VIEWED_ITEMS item.
        JSONArray items = new JSONArray()
                .put(new JSONObject().put("type", "NOTIFICATION").put("image_url", shop.getBaseUrl() + "/images/intro.png"))
                .put(new JSONObject().put("type", "LINK").put("link", "board/list.html").put("image_url", shop.getBaseUrl() + "/missing.png"))
                .put(new JSONObject().put("type", "LINK").put("link_type", "javascript").put("script", "openMenu()"))
                .put(new JSONObject().put("type", "LIVE_SHOPPING").put("link", "live/1"))
                .put(new JSONObject().put("type", "RECENTLY_VIEWED_ITEMS"));
        shop.settings.put("bottom_bar_type", "custom").put("bottom_menus", items);
        start();
        // Icons are fetched from the stub server asynchronously, so the test waits for both
        // drawables before tapping.
        await(() -> icon("NOTIFICATION").getDrawable() != null && icon("LIVE_SHOPPING").getDrawable() != null);
        tap("NOTIFICATION");
        assertEquals(PushNotiBoxActivity.class.getName(), started());
        tap("LINK1");
        // A relative link is joined to the stub base URL before it loads.
        assertEquals(shop.getBaseUrl() + "/board/list.html", lastUrl());
        tap("LINK2");
        assertEquals("openMenu()", shadowOf(web).getLastEvaluatedJavascript());
        tap("LIVE_SHOPPING");
        // The live item's relative link is joined to the stored shop URL, and the test sees it
        // only through the log message.
        assertTrue(logged("openLive " + data.getShopUrl() + "/live/1"));
        // Bar order follows the JSON array (NOTIFICATION 0, LINK1 1, LINK2 2, LIVE_SHOPPING 3); a
        // custom bar has no SHARE tab, so its index is -1.
        assertEquals(3, view.getCafe24ShopFrontBottomBar().indexOfTag("LIVE_SHOPPING"));
        assertEquals(-1, view.getCafe24ShopFrontBottomBar().indexOfTag("SHARE"));
    }

    private android.widget.ImageView icon(String tag) {
        // Assumes the first child of each tab layout is its ImageView; any other view fails the
        // cast.
        return (android.widget.ImageView) view.getCafe24ShopFrontBottomBar().findLayoutByTag(tag).getChildAt(0);
    }

    private static boolean logged(String text) {
        // Substring match over every message captured since setUp cleared the log.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void urlSchemes() throws Exception {
        start();
        // Each app scheme below is consumed (true) and acted on natively instead of being loaded.
        assertTrue(client().shouldOverrideUrlLoading(web, "settings://open"));
        assertEquals(SettingActivity.class.getName(), started());
        assertTrue(client().shouldOverrideUrlLoading(web, "pushbox://open"));
        assertEquals(PushNotiBoxActivity.class.getName(), started());
        // The url query value is percent-decoded before the live screen opens.
        assertTrue(client().shouldOverrideUrlLoading(web, "shoppinglive://live?url=https%3A%2F%2Flive.example%2F9"));
        assertTrue(logged("openLive https://live.example/9"));
        assertEquals(ShoppingLiveViewerRootActivity.class.getName(), started());
        assertTrue(client().shouldOverrideUrlLoading(web, "recentproduct://set?simg_src=a.jpg"));
        assertEquals("a.jpg", data.getRecentProductImage());
        assertTrue(client().shouldOverrideUrlLoading(web, "market://details?id=com.example"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        assertTrue(client().shouldOverrideUrlLoading(web, "intent://scan#Intent;scheme=zxing;package=com.example;S.browser_fallback_url=https%3A%2F%2Ffallback.example;end"));
        assertEquals("https://fallback.example", lastUrl());
        // An ordinary shop page returns false, so the WebView loads it itself.
        assertFalse(client().shouldOverrideUrlLoading(web, shop.getBaseUrl() + "/m/product/list.html"));

        // Once logged in, a request for the shop root starts HomeActivity and finishes this
        // screen.
        data.setLoggedIn(true);
        assertTrue(client().shouldOverrideUrlLoading(web, data.getShopUrl()));
        assertEquals(HomeActivity.class.getName(), started());
        assertTrue(main.isFinishing());
    }

    @Test
    public void popupsDialogsProgressAndLivePreviewLink() throws Exception {
        start();
        // onCreateWindow needs a Message whose obj is a WebViewTransport; the chrome client puts
        // the new popup WebView into it.
        android.os.Message message = android.os.Message.obtain(new android.os.Handler(Looper.getMainLooper()));
        message.obj = web.new WebViewTransport();
        assertTrue(chrome().onCreateWindow(web, false, true, message));
        assertEquals(1, view.getNewWebViewList().size());
        MyWebView popup = (MyWebView) ((android.webkit.WebView.WebViewTransport) message.obj).getWebView();
        // A popup that finishes on a "MauthResult" URL is closed and removed from the list.
        shadowOf(popup).getWebViewClient().onPageFinished(popup, "https://pay.example/MauthResult/ok");
        assertEquals(0, view.getNewWebViewList().size());

        // The progress bar shows below 100 and is hidden at 100.
        chrome().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, main.findViewById(R.id.web_progress).getVisibility());
        chrome().onProgressChanged(web, 100);
        assertEquals(View.GONE, main.findViewById(R.id.web_progress).getVisibility());

        boolean[] confirmed = new boolean[1];
        // The receiver flips the flag when the dialog resolves the JsResult; the dialog's first
        // button does that.
        android.webkit.JsResult result = new android.webkit.JsResult(new android.webkit.JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(android.webkit.JsResult r) {
                confirmed[0] = true;
            }
        });
        assertTrue(chrome().onJsConfirm(web, lastUrl(), "Delete?", result));
        assertEquals("Delete?", latestDialogText(R.id.dialog_message).getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_first_button));
        assertTrue(confirmed[0]);

        // The live preview page is loaded first; a window opened from it hands shop links back
        // through a redirect intent instead of loading them itself.
        web.loadUrl(shop.getBaseUrl() + "/m/naver_lives_preview.html");
        android.os.Message preview = android.os.Message.obtain(new android.os.Handler(Looper.getMainLooper()));
        preview.obj = web.new WebViewTransport();
        assertTrue(chrome().onCreateWindow(web, false, true, preview));
        android.webkit.WebView window = ((android.webkit.WebView.WebViewTransport) preview.obj).getWebView();
        assertTrue(shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, shop.getBaseUrl() + "/m/product/9"));
        Intent redirect = shadowOf(main).getNextStartedActivity();
        assertEquals(main.getPackageName(), redirect.getAction());
        assertEquals("native_to_web_redirect_url", redirect.getStringExtra("CALL_TO_FROM"));
    }

    @Test
    public void fileUploadAfterPermissionAndDownload() throws Exception {
        start();
        Uri[][] chosen = new Uri[1][];
        // Without storage permission the chooser is not shown yet: false is returned and a
        // permission request is started, which Robolectric records as the REQUEST_PERMISSIONS
        // action.
        assertFalse(chrome().onShowFileChooser(web, uris -> chosen[0] = uris, null));
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Request code 200 with both results 0 (PERMISSION_GRANTED) lets the chooser open, and the
        // chosen URI reaches the callback as a one-element array.
        main.onRequestPermissionsResult(200, storage, new int[]{0, 0});
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri file = Uri.parse("content://media/external/images/1");
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen[0][0]);

        // Each download is queued as a DownloadManager request; here the file name comes from the
        // content disposition.
        shadowOf(web).getDownloadListener().onDownloadStart(shop.getBaseUrl() + "/files/x", "ua", "attachment; filename=guide.pdf", "application/pdf", 10);
        DownloadManager downloads = main.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // an address with no path and no file name saves under a name guessed from it
        shadowOf(web).getDownloadListener().onDownloadStart(shop.getBaseUrl(), "ua", "attachment", "application/pdf", 10);
        assertEquals(2, shadowOf(downloads).getRequestCount());
        // The DOWNLOAD_COMPLETE broadcast is handled on the main looper, so idling lets the
        // completion toast appear.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.download_complete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginSyncsPushSettingsAndLogout() throws Exception {
        start();
        shop.members.put("kim", "pw1");
        String redirect = shop.getBaseUrl() + "/m/myshop/index.html";
        // The auth string is issued by the stub for the member just added; redirect_url is encoded
        // so the nested URL stays one query value.
        client().shouldOverrideUrlLoading(web, "login://done?auth_string=" + shop.issueAuthString("kim", "pw1")
                + "&use_autologin=T&check_save_id=T&redirect_url=" + Uri.encode(redirect));
        // Login is checked against the stub server asynchronously, so the test polls for both the
        // login flag and the redirect.
        await(() -> data.isLoggedIn() && redirect.equals(lastUrl()));
        assertEquals("kim", data.getUserId());
        assertTrue(data.isAutoLogin());
        // The push settings are synced with the server after login, and the stub then reports
        // auto_login_flag "T".
        await(() -> get("/openapi/app/v2/push/settings?member_id=kim").contains("\"auto_login_flag\":\"T\""));

        String after = shop.getBaseUrl() + "/m/index.html";
        client().shouldOverrideUrlLoading(web, "logout://done?redirect_url=" + Uri.encode(after));
        // Logout takes effect at once, with no waiting, and loads its redirect.
        assertFalse(data.isLoggedIn());
        assertEquals(after, lastUrl());
    }

    private String get(String path) {
        try (java.io.InputStream in = new java.net.URL(shop.getBaseUrl() + path).openStream()) {
            return new String(in.readAllBytes());
        } catch (java.io.IOException e) {
            // Returning an empty string on an I/O error lets await keep polling instead of failing
            // on the first refused request.
            return "";
        }
    }

    @Test
    public void loginRetriesThriceThenAsksAgainAndOauthNeedsABrowser() throws Exception {
        start();
        // The stub does not accept this auth string, so the login fails and ends in the retry
        // dialog.
        client().shouldOverrideUrlLoading(web, "login://done?auth_string=expired-auth-string&use_autologin=T");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(main.getString(R.string.login_retry), latestDialogText(R.id.dialog_message).getText().toString());
        // By the time the dialog shows, the retry counter is back to 0.
        assertEquals(0, main.getPresenter().loginRetryCount);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_first_button));
        assertFalse(data.isAutoLogin());
        assertFalse(data.isLoggedIn());

        // oauth_web needs a custom-tabs browser; Robolectric has none, so a toast is shown
        // instead.
        assertTrue(client().shouldOverrideUrlLoading(web, "login://oauth_web?login_url=https%3A%2F%2Fsns.example%2Flogin"));
        assertEquals(main.getString(R.string.custom_tabs_not_found), ShadowToast.getTextOfLatestToast());
        // no browser was bound, so leaving the screen unbinds none (an unbind of it would throw)
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
        main.getPresenter().unbindCustomTabs();
    }

    @Test
    public void analyticsLogsScreensAndWebPagesWithUserId() throws Exception {
        // The user id is stored before start so analytics are sent with it.
        data.setUserId("kim");
        start();
        client().onPageFinished(web, shop.getBaseUrl() + "/product/detail.html?product_no=7");
        com.google.firebase.analytics.FirebaseAnalytics analytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(main);
        java.util.List<android.os.Bundle> events = analytics.events();
        // Relies on the order of the last two events: the screen event for the activity, then the
        // page event for the finished URL.
        android.os.Bundle screen = events.get(events.size() - 2), page = events.get(events.size() - 1);
        assertEquals("select_content", page.getString("event"));
        assertEquals("ContentDialogItem", screen.getString("item_id"));
        assertEquals("NATIVE_VIEW", screen.getString("content_type"));
        assertEquals("Product", page.getString("item_name"));
        assertEquals("WEB_URL", page.getString("content_type"));
        assertEquals("kim", analytics.getUserId());
    }

    @Test
    public void pushTokenIsRegisteredAtStart() throws Exception {
        start();
        // Token registration is asynchronous, so the test polls until the stored token matches the
        // stub's.
        await(() -> data.getPushToken() != null && data.getPushToken().equals(shop.pushTokens.get("")));
    }

    @Test
    public void noticePopupAlwaysOrOnce() throws Exception {
        // An ALWAYS notice shows at start and still counts as needed after it is dismissed.
        shop.settings.put("popup", new JSONObject().put("type", "NOTICE").put("display_type", "ALWAYS").put("id", "n1")
                .put("title", "Sale").put("content", "Half price"));
        start();
        assertEquals("Sale", latestDialogText(R.id.dialog_title).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(main.getPresenter().showPopupIfNeeded());

        JSONObject once = new JSONObject().put("type", "NOTICE").put("display_type", "ONCE").put("id", "n2");
        shop.settings.put("popup", once);
        // A ONCE notice shows the first time and is refused the second time for the same id.
        assertTrue(main.getPresenter().showPopup(new com.garnotra.ec.popup.PopupInfo(once)));
        assertFalse(main.getPresenter().showPopup(new com.garnotra.ec.popup.PopupInfo(once)));
    }

    @Test
    public void imagePopupNotAgainToday() throws Exception {
        JSONObject image = new JSONObject().put("type", "IMAGE").put("id", "i1").put("close_type", "DAY")
                .put("image_url", shop.getBaseUrl() + "/images/intro.png").put("link", "event/1.html");
        shop.settings.put("popup", image);
        start();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // close_type DAY with the close-today button suppresses the popup; moving the stored shown
        // date far into the past allows it again.
        click(dialog.findViewById(R.id.popup_close_today));
        assertFalse(main.getPresenter().showImagePopup(new com.garnotra.ec.popup.PopupInfo(image)));
        data.setPopupShownDate("2000-01-01 00:00:00");
        assertTrue(main.getPresenter().showImagePopup(new com.garnotra.ec.popup.PopupInfo(image)));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.popup_image));
        // Tapping the image loads its link relative to the shop URL.
        assertEquals(data.getShopUrl() + "/event/1.html", lastUrl());
    }

    @Test
    public void pushRecommendationComesAWeekAfterTheFirstStart() throws Exception {
        long installed = System.currentTimeMillis();
        start();
        // Idling 21 seconds gives the recommendation its chance to appear; on the first start it
        // must not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals("", com.garnotra.ec.Screens.dialogText());

        // a week and a day on: the first start's time moves back
        long firstStart = (long) data.getPreference("key_push_recommend", AppDataSource.PrefType.LONG);
        assertTrue(firstStart >= installed);
        // Moving the stored first-start time back eight days makes the next start show the
        // recommendation, and accepting it enables manual pushes.
        data.putPreference("key_push_recommend", firstStart - Duration.ofDays(8).toMillis());
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(main.getString(R.string.push_recommend_message), latestDialogText(R.id.dialog_message).getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_first_button));
        assertTrue(data.isPushEnabled(PushSettingContract.PushType.manual));
    }

    @Test
    public void aNewPushOpensThePushBoxAtTheNextStartUntilTheBoxHasIt() throws Exception {
        // The stub push list is emptied and given one fresh push; the push remove at the end
        // restores the list for later tests.
        JSONArray pushes = shop.pushMessages;
        while (pushes.length() > 0) pushes.remove(0);
        pushes.put(new JSONObject().put("push_id", "p1").put("title", "Sale").put("time", System.currentTimeMillis()));
        start();
        shop.members.put("kim", "pw1");
        client().shouldOverrideUrlLoading(web, "login://done?auth_string=" + shop.issueAuthString("kim", "pw1")
                + "&use_autologin=T&check_save_id=T&redirect_url=" + Uri.encode(shop.getBaseUrl()));
        // After login the push check sets the push icon flag; the next start then opens the push
        // box, and running the box clears the pending flag.
        await(() -> data.getPushIcon());

        start();
        Intent box = shadowOf(main).getNextStartedActivity();
        assertEquals(PushNotiBoxActivity.class.getName(), box.getComponent().getClassName());
        Robolectric.buildActivity(PushNotiBoxActivity.class, box).setup();
        com.garnotra.ec.Screens.await(() -> !data.isPushBoxPending());
        pushes.remove(0);
    }

    @Test
    public void aWebLinkFromOutsideReachesTheIntroAndTheMainScreenLoadsItsPage() throws Exception {
        String page = shop.getBaseUrl() + "/product/detail.html?product_no=7";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("garnotra://web?url=" + Uri.encode(page))).addCategory(Intent.CATEGORY_BROWSABLE);
        android.content.pm.ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo;
        assertEquals(IntroActivity.class.getName(), target.name);
        start(link.setClassName(target.packageName, target.name));
        assertEquals(page, lastUrl());
    }
}
