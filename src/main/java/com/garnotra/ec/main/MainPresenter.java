/*
 * Drives the main shop web view screen. It wires a CafeWebViewClient and a PresenterChromeClient
 * into the Cafe24WebViewView, and routes bottom-bar clicks, custom URL schemes and launch intents
 * to page loads or other activities. Login, logout, push-token and popup state are kept through
 * AppDataSource. The stored context is cast to ContentDialogItem, BaseActivity2 and Activity, so
 * it must be that activity. onCreate calls initView, which builds the clients and then replays
 * login action events or handles the launch intent. Package helpers reach private state through
 * the static accessors at the end.
 */
package com.garnotra.ec.main;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.core.content.ContextCompat;

import com.garnotra.ec.application.Cafe24SharedManager;
import com.garnotra.ec.base.BaseActivity2;
import com.garnotra.ec.bottombarmenu.BottomBarMenu;
import com.garnotra.ec.bottombarmenu.BottomBarThemes;
import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.data.source.AppDataSource;
import com.garnotra.ec.exception.ErrorReporter;
import com.garnotra.ec.home.HomeActivity;
import com.garnotra.ec.live.LiveShoppingPresenter;
import com.garnotra.ec.network.ApiCallbacks;
import com.garnotra.ec.network.types.ApiRequest;
import com.garnotra.ec.network.types.ApiResponse;
import com.garnotra.ec.popup.PopupInfo;
import com.garnotra.ec.pushbox.PushNotiBoxActivity;
import com.garnotra.ec.pushsetting.PushSettingContract;
import com.garnotra.ec.setting.SettingActivity;
import com.garnotra.ec.statistics.StatisticsTracker;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.JsonParser;
import com.garnotra.ec.utils.OnSingleClickListener;
import com.garnotra.ec.webview.CafeWebViewClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

import preferences.AppPreferences;
import locales.VietnameseLocale;
import resources.R;

/**
 * 폰에서 실행하는 앱의 index class
 */

public class MainPresenter implements CommonDialog.DialogBuilder {
    /**
     * Request code openImageChooser starts the chooser with. It is public so the hosting activity
     * can match the result before passing it to handleFileChooserResult.
     */
    public static final int REQUEST_CODE_FILE_CHOOSER = 1;
    static final String TAG = ContentDialogItem.class.getSimpleName();
    private static final String HTTP_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";
    /**
     * Milliseconds within which a second back press counts as recent in isBackPressedRecently.
     */
    private final int backPressIntervalMs = 3000;
    /**
     * Request code used by openPushBox when it starts the push box activity.
     */
    private final int requestCodeHome = 4;
    private final int requestCodeSetting = 5;
    private final int requestCodePush = 6;
    /**
     * Counts extra login attempts after a response that fails parseLoginResult. login retries
     * while it is below 3 and resets it to 0 when it gives up.
     */
    int loginRetryCount;
    /**
     * The current custom-tabs binding, or null when none is bound. unbindCustomTabs releases it
     * and clears it.
     */
    private CustomTabsServiceConnection customTabsConnection;
    private Context context;
    private AppDataSource dataManager;
    private Cafe24WebViewView view;
    /**
     * Shop URL snapshot taken in initView and returned by getHomeUrl.
     */
    private String homeUrl;
    private WebChromeClient chromeClient;
    private CafeWebViewClient webViewClient;
    private AudioManager audioManager;
    /**
     * 웹뷰에서 실행 중 다운로드를 호출 했을 때 경과를 보여주기 위한 리시버
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Resources res = context.getResources();
            if (downloadPending) {
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                    Toast.makeText(context, res.getString(R.string.download_complete), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, res.getString(R.string.download_canceled), Toast.LENGTH_SHORT).show();
                }
                // Clearing the flag means only the first broadcast after an enqueue shows a result
                // toast; later ones open the download list.
                downloadPending = false;
            } else {
                Toast.makeText(context, res.getString(R.string.download_open_list), Toast.LENGTH_SHORT).show();
                context.startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
            }
        }
    };
    /**
     * Set by createImageUri. handleFileChooserResult uses it when the camera returns no data
     * string.
     */
    private Uri cameraImageUri;
    /**
     * Stored by setFilePathCallback from onShowFileChooser. handleFileChooserResult answers it
     * once and then nulls it.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private ValueCallback<Uri> imageUploadCallback;
    /**
     * Set to true by PresenterChromeClient.enqueueDownload and cleared by downloadReceiver.
     */
    Boolean downloadPending = false;
    private boolean isReady = true;
    private int unusedCounter;
    /**
     * Written by handleLoginScheme and setRedirectUrl. Loaded after a successful login and by
     * loadRedirectOrHome when non-null.
     */
    private String redirectUrl = null;
    private String state = null;
    /** 백버튼 클릭 시간 */
    private long lastBackPressTime = 0;

    private long lastLoginTime;
    private final LiveShoppingPresenter liveShoppingPresenter;

    /**
     * Registers a single-click listener that forwards to onButtonClick and registers itself as the
     * view's presenter. The context is cast to Activity for LiveShoppingPresenter, so the
     * constructor fails for any non-Activity context.
     */
    public MainPresenter(@NonNull Context context, @NonNull AppDataSource appDataSource, @NonNull Cafe24WebViewView cafeWebView) {
        this.context = context;
        dataManager = appDataSource;
        view = cafeWebView;
        view.setOnSingClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onButtonClick(v);
            }
        });
        view.setPresenter(this);

        liveShoppingPresenter = new LiveShoppingPresenter((Activity)context, dataManager, cafeWebView);
    }

    @NonNull
    private Intent createHomeIntent(Context context) {
        Intent i = new Intent(context, HomeActivity.class);
        i.addFlags(1 << 29 | 1 << 17);
        return i;
    }

    /**
     * Gets the current FCM token and stores and sends it when it differs from the saved one.
     * FirebaseInstanceId.getInstance throws IllegalStateException when the default Firebase app is
     * not initialized, so the catch initializes it with the application context before the token
     * is requested.
     */
    private void registerPushToken() {
        final String savedToken = dataManager.getPushToken();
        try {
            FirebaseInstanceId.getInstance();
        } catch (IllegalStateException e) {
            //FCM 초기화
            FirebaseApp.initializeApp(Cafe24SharedManager.getAppContext());
        }

        // The success listener is scoped to the activity, so the Tasks API drops it if the
        // activity stops before the token arrives.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener((ContentDialogItem) context, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String newToken = instanceIdResult.getToken();

                // Statistics failures are only reported, so they never block storing or sending
                // the token.
                try {
                    if (StatisticsTracker.isEnabled()) {
                        StatisticsTracker.getInstance().setPushToken(newToken, getContext(MainPresenter.this));
                    }
                } catch (Exception e) {
                    ErrorReporter.INSTANCE.reportException(e, TAG);
                }

                // The token is stored and sent when there is no saved token, the saved token is
                // shorter than 10 characters, or it differs. For example, a saved value of 3
                // characters forces a resend even if it equals the new one.
                if (savedToken == null || (savedToken != null && savedToken.length() < 10) ||
                        !savedToken.equals(newToken)) {

                    if (newToken != null) {
                        final String token = instanceIdResult.getToken();
                        getDataManager(MainPresenter.this).setPushToken(token);

                        // The first time, sendPushToken is called with true and the first-launch
                        // flag is cleared; every later change sends false.
                        if (getDataManager(MainPresenter.this).isFirstLaunch()) {
                            ((BaseActivity2) getContext(MainPresenter.this)).sendPushToken(true);
                            getDataManager(MainPresenter.this).setFirstLaunch(false);
                        } else {
                            ((BaseActivity2) getContext(MainPresenter.this)).sendPushToken(false);
                        }

                    }
                }
            }
        });
    }

    /**
     * Forwards the push intent's extras to SettingActivity with request code 1000; handleIntent
     * calls it for FCM pushes of the normal kind.
     */
    private void openSettingsWithExtras(Bundle extras) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.addFlags(1 << 17);
        intent.putExtras(extras);
        ((ContentDialogItem) context).startActivityForResult(intent, 1000);
    }

    private void openSettings() {
        Intent intent = new Intent(context, SettingActivity.class);
        ((ContentDialogItem) context).startActivityForResult(intent, 1000);
    }

    /**
     * Starts HomeActivity and always finishes this activity, so the web screen is left. The custom
     * transition is applied only when hasAnimation is true.
     */
    private void goHome(boolean hasAnimation) {
        context.startActivity(createHomeIntent(context));
        if (hasAnimation)
            ((ContentDialogItem) context).overridePendingTransition(R.anim.home_enter, R.anim.home_exit);
        ((ContentDialogItem) context).finish();
    }

    @Override
    public Boolean updateRecentlyViewedBar(String url) {
        try {
            Uri uri = Uri.parse(url);
            String recenlyProductimgSrc;
            String recenlyProductimg;
            String fontColor = null;
            recenlyProductimg = uri.getQueryParameter("simg_src");
            dataManager.setRecentProductImage(recenlyProductimg);
            if (!AppUtils.getInstance().isEmpty(recenlyProductimg)) {
                recenlyProductimgSrc = recenlyProductimg.replaceAll("\\s", "+");
                if (!Patterns.WEB_URL.matcher(recenlyProductimgSrc).matches()) {
                    recenlyProductimgSrc = dataManager.getShopUrl() + "/web/product/tiny/" + dataManager.getRecentProductImage();
                }

                // Both colours parse to opaque ARGB ints, so the comparison orders them by RGB
                // with red most significant. A black bar (0xFF000000) is below 0xFF7F7F7F and gets
                // white text; a white bar (0xFFFFFFFF) gets gray.
                if (Color.parseColor("#7F7F7F") > Color.parseColor(dataManager.getBottomBarColor())) {
                    fontColor = "white";
                } else {
                    fontColor = "gray";
                }
            } else {
                int i = view.getCafe24ShopFrontBottomBar().indexOfTag("RECENTLY_VIEWED_ITEMS");
                if (i != -1)
                    recenlyProductimgSrc = dataManager.getBottomBarMenus().get(i).getImageUrl();
                else
                    recenlyProductimgSrc = "";
            }
            view.setRecentProductImage(recenlyProductimgSrc, fontColor);

        } catch (Exception e) {

        }
        return true;
    }

    @Override
    public boolean showPopupIfNeeded() {
        PopupInfo popupInfo = dataManager.getPopupInfo();
        if (popupInfo != null && dataManager.getShopNo().equals("1")) {
            if (popupInfo.getType().equals("IMAGE")) {
                return showImagePopup(popupInfo);
            } else if (popupInfo.getType().equals("NOTICE")) {
                return showPopup(popupInfo);
            }
        }
        return false;
    }

    @Override
    public void sendPushSettings(boolean isAutoLoginChecked) {
        ApiRequest.PushSettingParams pushSettingParams = new ApiRequest.PushSettingParams();
        String userId = dataManager.getMemberId();
        if (userId != null) {
            pushSettingParams.put("member_id", userId);
        }
        pushSettingParams.put("push_flag", dataManager.isPushEnabled(PushSettingContract.PushType.manual) ? "T" : "F");
        pushSettingParams.put("push_auto_flag", dataManager.isPushEnabled(PushSettingContract.PushType.purchase) ? "T" : "F");
        pushSettingParams.put("push_auto_promotion_flag", dataManager.isPushEnabled(PushSettingContract.PushType.promotion) ? "T" : "F");
        pushSettingParams.put("auto_login_flag", !isAutoLoginChecked ? "F" : "T");
        pushSettingParams.put("shop_no", dataManager.getShopNo());
        ((ContentDialogItem) context).sendPushSettings(pushSettingParams, new ApiCallbacks.NetworkCallback() {

            @Override
            public void onSuccess(Object response) {
            }

            @Override
            public void onFailure(CommonErrorCode e) {
                // No op
            }


        });
    }

    /**
     * 로그인 유무에 따른 로그인 되었는지를 체크
     * @return <code>true</code>: 로그인 되어 있는 경우, <code>false</code>: 로그아웃 되어 있는 경우
     */
    @Override
    public boolean isLoggedIn() {
        // Login state comes from the stored login info, not from the web view's cookies.
        return dataManager.getLoginInfo().isLoggedIn();
    }

    /**
     * 카메라 촬영을 위해 이미지 uri 생성
     * @return 이미지 uri
     * @throws IOException
     */
    @Override
    public Uri createImageUri() throws IOException {

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Pictures");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        cameraImageUri = Uri.fromFile(new File(folder + File.separator
                + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));

        return cameraImageUri;
    }

    /**
     * js에서 제품 번호를 구한 후, 제품을 공유한다.
     */
    @Override
    public void shareProduct() {
        // evaluateJavascript returns the JavaScript value JSON-encoded, so a string product number
        // arrives quoted and an undefined one as "null". It is passed to shareProduct unchanged,
        // together with the client's current URL.
        view.getContentWebView().evaluateJavascript("javascript:window.iProductNo", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String productNo) {
                AppUtils.getInstance().shareProduct(getContext(MainPresenter.this), "native", getWebViewHolder(MainPresenter.this).getCurrentUrl(), productNo);
            }
        });
    }

    @Override
    public CafeWebViewClient getWebViewClientHolder() {
        return webViewClient;
    }

    @Override
    public void openPushBox() {
        Intent intent = new Intent(context, PushNotiBoxActivity.class);
        intent.putExtra("CALL_TO_FROM", ContentDialogItem.class.getSimpleName());
        ((ContentDialogItem) context).startActivityForResult(intent, requestCodeHome);
    }

    @Override
    public boolean isBackPressedRecently() {
        // The first press outside the window records the time and returns false. A press within
        // 3000 ms returns true without updating the time. For example, presses at 10000, 12000 and
        // 14000 ms give false, true, false, because 14000 exceeds 10000 + 3000.
        if (System.currentTimeMillis() > lastBackPressTime + backPressIntervalMs) {
            lastBackPressTime = System.currentTimeMillis();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    /**
     * 자동로그인 체크
     * @param info
     */
    @Override
    public void onAutoLoginCheck(Object info) {
        // Re-runs handleIntent on the activity's launch intent when the activity's login type is
        // "autologin"; otherwise it only reloads. The info argument is not used.
        String isLogin = ((ContentDialogItem) context).getLoginType();

        BaseActivity2 baseActivity = (ContentDialogItem) context;
        if (isLogin.equals("autologin")) {

            handleIntent(((ContentDialogItem) context).getIntent());
        } else {
            view.reload();
        }
    }

    /**
     * 브라우저에서 파일 다운로드를 요청할때 수행
     * @return BroadcastReceiver
     */
    @Override
    public BroadcastReceiver getDownloadReceiver() {
        return downloadReceiver;
    }

    /**
     * 로그인이 성공하면 관련 정보를 저장한다.
     * @param user_id
     */
    @Override
    public void onLoginComplete(String user_id) {

        dataManager.setImagePopupShown(true);
        long now = System.currentTimeMillis();
        Date recentDate = new Date(now);
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        dataManager.setPopupShownDate(sdfNow.format(recentDate));

        dataManager.setPopupId(user_id);
        if (!showPushIfNeeded()) {
            checkPushRecommend();
        }
    }

    /**
     * 버튼 클릭 시 수행 하는 액션(이전, 다음, 장바구니, 공유하기, 새로고침, 설정 등등)
     * @param v 클릭한 뷰
     */
    @Override
    public void onButtonClick(View v) {

        // Dispatches on substrings of the clicked view's tag, so the first matching keyword wins.
        // Order matters: a tag containing both HOME and REFRESH is treated as HOME. A view with an
        // empty or null tag does nothing at all, so the btn_finish and btn_retry branches are
        // reached only for views whose tag matches none of the keywords.
        int clickedViewId = v.getId();
        String tag = (String) v.getTag();

        if (!AppUtils.getInstance().isEmpty(tag)) {
            if (tag.contains("PREVIOUS")) {
                if (view.getContentWebView().canGoBack()) {
                    view.goBack();
                } else {
                    // At the start of history, PREVIOUS leaves for HomeActivity only when logged
                    // in; otherwise it does nothing.
                    if (isLoggedIn())
                        goHome(true);
                }
            } else if (tag.contains("NEXT")) {
                if (view.getContentWebView().canGoForward()) {
                    view.goForward();
                }
            } else if (tag.contains("HOME") && isLoggedIn()) {
                goHome(true);
            } else if (tag.contains("HOME")) {
                // Logged-out HOME loads the shop URL. On the style bar, it first stops the current
                // load when the refresh icon's tag equals the theme's refresh tag.
                // BottomBarThemes.init runs before getThemes so the theme table is filled.
                if (dataManager.getBottomBarType().equals("style")) {
                    if (view.getIvRefrash() != null && view.getIvRefrash().getTag() != null) {
                        BottomBarThemes.init();
                        if (view.getIvRefrash().getTag().equals(BottomBarThemes.getThemes()[view.getBottomMenuThemeIndex()].getRefreshTag())) {
                            view.stopLoading();
                            view.loadUrl(dataManager.getShopUrl());
                            return;
                        }
                    }
                    view.loadUrl(dataManager.getShopUrl());
                } else {
                    // On other bar types, the load is stopped first only while the refresh icon is
                    // pressed; both branches then load the shop URL.
                    if (view.getIvRefrash() != null && view.getIvRefrash().isPressed()) {
                        view.stopLoading();
                        view.loadUrl(dataManager.getShopUrl());
                    } else {
                        view.loadUrl(dataManager.getShopUrl());
                    }
                }
            } else if (tag.contains("REFRESH")) {
                if (view.getIvRefrash() != null) {
                    // The style bar compares the icon's tag with the theme's refresh tag: equal
                    // stops loading, different or missing reloads.
                    if (dataManager.getBottomBarType().equals("style")) {
                        if (view.getIvRefrash().getTag() != null) {
                            BottomBarThemes.init();
                            if (view.getIvRefrash().getTag().equals(BottomBarThemes.getThemes()[view.getBottomMenuThemeIndex()].getRefreshTag())) {
                                view.stopLoading();
                            } else {
                                view.reload();
                            }
                        } else {
                            view.reload();
                        }
                    } else {
                        // Other bars use a Boolean true tag as the in-progress marker. A press
                        // without it sets pressed and the tag to true and reloads, and the next
                        // press while it is true stops loading.
                        if (view.getIvRefrash().getTag() instanceof Boolean && (boolean) view.getIvRefrash().getTag()) {
                            view.stopLoading();
                        } else {
                            view.getIvRefrash().setPressed(true);
                            view.getIvRefrash().setTag(true);
                            view.reload();
                        }
                    }
                }
            } else if (tag.contains("SHARE")) {
                shareProduct();
            } else if (tag.contains("NOTIFICATION")) {
                openPushBox();
            } else if (tag.contains("LINK") || tag.contains("RECENTLY_VIEWED_ITEMS") || tag.contains("LIVE_SHOPPING")) {
                // The menu index is the tag's last character only, so "LINK3" gives 3 and indexes
                // above 9 cannot be expressed. A non-digit last character throws
                // NumberFormatException, and an index past the list size throws from get.
                int index = Integer.parseInt(tag.substring(tag.length() - 1));
                ArrayList<BottomBarMenu> cafeMenuItems = dataManager.getBottomBarMenus();
                if (cafeMenuItems != null) {
                    BottomBarMenu cafe24MenuItem = cafeMenuItems.get(index);
                    if (cafe24MenuItem != null) {
                        if (tag.contains("LIVE_SHOPPING")) {
                            String link = cafe24MenuItem.getLink();

                            if (link != null) {
                                liveShoppingPresenter.openLive(link);
                            }
                        } else if (Objects.equals(cafe24MenuItem.getLinkType(), "javascript")) {
                            String javascript = cafe24MenuItem.getScript();
                            if (javascript != null && !javascript.isEmpty())
                                view.evaluateScript(javascript);

                        } else if (cafe24MenuItem.getLink() != null)
                            view.loadUrl(dataManager.getShopUrl() + "/" + cafe24MenuItem.getLink());
                    }
                }
            } else if (tag.contains("SETTINGS")) {
                openSettings();
            } else if (clickedViewId == R.id.btn_finish) {
                ((ContentDialogItem) context).finishAllActivities();
            } else if (clickedViewId == R.id.btn_retry) {
                // Retry hides the error container, then applies the same stop-or-reload rule as
                // the style bar's refresh button.
                view.getWebViewErrorContainer().setVisibility(View.GONE);
                if (view.getIvRefrash() != null && view.getIvRefrash().getTag() != null) {
                    BottomBarThemes.init();
                    if (view.getIvRefrash().getTag().equals(BottomBarThemes.getThemes()[view.getBottomMenuThemeIndex()].getRefreshTag())) {
                        view.stopLoading();
                    } else {
                        view.reload();
                    }
                } else {
                    view.reload();
                }
            }
        }
    }

    /**
     * 로그아웃 처리
     */
    @Override
    public void logout() {
        // Auto login is turned off and cookies are cleared before the data source logs out with
        // the activity's logout handler.
        dataManager.setAutoLogin(false);
        AppUtils.getInstance().clearLoginCookies(context);
        dataManager.logout(((ContentDialogItem) context).getLogoutHandler());
    }

    /**
     * 로그인 성공 시 받은 정보를 파싱한다.
     * @param result JSON을 포함한 Object
     * @return <code>true</code>: 로그인 성공한 경우, <code>false</code>: 로그인 에러가 발생한 경우
     */
    @Override
    public boolean parseLoginResult(Object result) {
        // The response is turned into text with String.valueOf, so null becomes "null". A parsed
        // non-empty map must hold both user_id and user_pw, because a missing key throws from
        // toString. An empty or unparsable response returns false and makes login retry.
        String jsonString = String.valueOf(result);
        JsonParser p = new JsonParser(jsonString);
        Object obj = p.parse();
        if (obj != null && ((Map) obj).size() > 0) {
            Map map = (Map) obj;

            dataManager.setUserId(map.get("user_id").toString());
            dataManager.setUserPassword(map.get("user_pw").toString());
            return true;
        }
        return false;
    }

    @Override
    public void hideProgress() {
        ((ContentDialogItem) context).hideProgress();
    }

    /**
     * 팝업 설정이 된 경우 팝업을 실행한다.
     * @param popupInfo 팝업 정보
     * @return <code>true</code>: 팝업을 호출한 경우, <code>false</code>: 팝업을 호출하지 않은 경우
     */
    @Override
    public boolean showPopup(PopupInfo popupInfo) {
        // ALWAYS popups are shown every time. Other popups are skipped only when the notice flag
        // is already set and the stored popup id equals this popup's id. Showing a popup stores
        // its id, so a new id shows once.
        if (popupInfo.getDisplayType().equals("ALWAYS")) {
            dataManager.setNoticePopupShown(true);
            view.showNoticePopup(popupInfo);
        } else {
            if (!dataManager.isNoticePopupShown() || !popupInfo.getId().equals(dataManager.getPopupId())) {
                dataManager.setNoticePopupShown(true);
                dataManager.setPopupId(popupInfo.getId());
                view.showNoticePopup(popupInfo);
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isReady() {
        return isReady;
    }

    /**
     * url 호출 (redirectUrl 또는 홈 url)
     */
    @Override
    public void loadRedirectOrHome() {
        // A redirect stored by the login scheme takes priority over the shop URL.
        if (redirectUrl != null)
            view.loadUrl(redirectUrl);
        else
            view.loadUrl(dataManager.getShopUrl());
    }

    /**
     * Chrome Client를 생성한다.
     * @return chromeclient
     */
    @Override
    public WebChromeClient createWebChromeClient() {
        return new PresenterChromeClient(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The audio manager is fetched before initView, which must run only once the view is ready
        // for setWebClients.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        initView();
    }

    public void exitApp() {
        // Stored login info survives exit only when auto login is on.
        if (!dataManager.isAutoLogin()) {
            dataManager.clearLoginInfo();
        }
        view.clearWebView();
        ((ContentDialogItem) context).moveTaskToBack(true);
        ((ContentDialogItem) context).finish();

    }

    /**
     * Intent로 넘어온 PUSH의 정보를 바탕으로 알맞는 화면을 visible 해주고 쇼핑몰을 연다.
     *
     * @param intent
     * @return <code>true</code>: 푸시 쇼핑몰을 연 경우, <code>false</code>: 푸시에 의해서 쇼핑몰을 열지 않은 경우
     */
    @Override
    public boolean handleIntent(Intent intent) {
        // Returns true whenever the intent has extras, even if nothing is loaded, such as
        // native_to_web_redirect_url with an empty url. Without extras, a logged-in user goes to
        // HomeActivity and this activity finishes, while others get the shop URL. It then returns
        // false so handleIntentOrPush can show popups.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String callTo = extras.getString("CALL_TO_FROM");
            if (callTo != null && callTo.equals("FCM")) {
                String pushLinkType = null;
                String pushSendType = null;
                String pushsetUp = null;
                pushLinkType = extras.getString("pushlinktype");
                pushSendType = extras.getString("pushsendtype");
                pushsetUp = extras.getString("ADDRESS");

                // Settings are opened for pushes whose send type is "normal" or whose ADDRESS
                // contains one of the coupon, mall_news or normal scheme markers. This happens in
                // addition to the page load below.
                if ((pushSendType != null && pushSendType
                        .equalsIgnoreCase("normal"))
                        || (pushsetUp != null && (pushsetUp
                        .contains("://coupon")
                        || pushsetUp.contains("://mall_news") || pushsetUp
                        .contains("://normal")))) {
                    openSettingsWithExtras(extras);
                }

                if (pushLinkType != null && pushLinkType.equals("external") && pushsetUp != null) {
                    view.loadUrl(pushsetUp);
                } else if (pushsetUp != null) {
                    try {
                        URI uri = new URI(pushsetUp);
                        view.loadUrl(dataManager.getShopUrl() + (uri.getQuery() != null ? "?" + uri.getQuery() : ""));
                    } catch (StringIndexOutOfBoundsException | URISyntaxException e) {
                        view.loadUrl(dataManager.getShopUrl());
                    }
                } else {
                    view.loadUrl(dataManager.getShopUrl());
                }
            } else if (callTo != null && callTo.equals("SCHEME")) {
                // Scheme launches carry the original URI as a string under "URI"; handleSchemeUri
                // decides the target from its host.
                String strUri = extras.getString("URI");
                Uri receivedUri = Uri.parse(strUri);
                if (receivedUri != null) {
                    handleSchemeUri(receivedUri, extras);
                } else {
                    view.loadUrl(dataManager.getShopUrl());
                }
            } else if (callTo != null && callTo.equals("PushNotiBox")) {
                view.loadUrl(dataManager.getShopUrl());
            } else if ("native_to_web_redirect_url".equals(callTo)) {
                // The "url" extra must be present, since isEmpty on null throws; an empty value
                // loads nothing.
                String webRedirectUrl = extras.getString("url");
                if (!webRedirectUrl.isEmpty())
                    view.loadUrl(webRedirectUrl);
            } else {
                Uri uri = intent.getData();
                if (uri != null) {
                    // Any custom-tabs binding is released before a data URI's "url" query
                    // parameter, or the shop URL, is loaded.
                    unbindCustomTabs();
                    String url = uri.getQueryParameter("url");
                    if (url != null)
                        view.loadUrl(url);
                    else
                        view.loadUrl(dataManager.getShopUrl());
                } else {
                    view.loadUrl(dataManager.getShopUrl());
                }
            }
            return true;
        }
        if (isLoggedIn()) {
            goHome(false);
        } else {
            view.loadUrl(dataManager.getShopUrl());
        }
        return false;
    }

    /**
     * UI를 초기화한다.
     */
    @Override
    public void initView() {
        // Order matters. The web clients are created before setWebClients, the user agent is read
        // from the web view's settings before initWebView, and login action events take priority
        // over intent handling. The pending link is cleared last.
        homeUrl = dataManager.getShopUrl();
        hideLoading();
        hideProgress();

        // The push token is registered only for logged-out users, and the check goes through the
        // AppDataSource singleton.
        if (!AppDataSource.getInstance().getLoginInfo().isLoggedIn()) {
            registerPushToken();
        }

        webViewClient = createWebView();
        chromeClient = createWebChromeClient();

        view.setWebClients(webViewClient, chromeClient);
        view.setShopInfo(dataManager.getShopName(), dataManager.getShopNo(), dataManager.getShopLogo());
        view.setBottomBar(dataManager.getBottomBarType(), dataManager.getBottomBarTheme());

        view.setBottomMenuPushIcon(dataManager.getPushIcon());
        dataManager.setUserAgent(view.getContentWebView().getSettings().getUserAgentString());
        view.initWebView();
        view.initRefreshLayout();
        view.setBottomTabMenuBarVisibility(dataManager.getBottomTabMenuBarVisibility());

        ArrayList<ApiResponse.LoginResult.ProviderEntry> loginActionEvents;
        loginActionEvents = getLoginActionEvents(((ContentDialogItem) context).getIntent());

        if (loginActionEvents != null) {
            ((ContentDialogItem) context).handleLoginActionEvents(loginActionEvents);
        } else {
            handleIntentOrPush();
        }

        AppUtils.getInstance().setPendingLink(null);
    }

    public Cafe24WebViewView getCafeWebView() {
        return view;
    }

    /**
     * 로그인 Scheme URL 을 파싱하여 로그인을 처리한다.
     * 로그인 성공과 로그아웃 성공은 같은 Scheme URL 을 사용한다.
     *
     * @param fullUrl URL
     * @return login state (login or logout)
     */
    @Override
    public Boolean handleLoginScheme(String fullUrl) {
        Uri uri = Uri.parse(fullUrl);

        if (fullUrl.startsWith("login://")) {
            if (uri.getAuthority().equalsIgnoreCase("oauth_web")) {
                openLoginCustomTab(uri);
                return true;
            }

            String authString = uri.getQueryParameter("auth_string");

            if (authString != null && authString.length() > 10) {
                //authString is not null
                boolean isSaveID = false;
                if (uri.getQueryParameterNames().contains("check_save_id")) {
                    String saveIDStr = uri.getQueryParameter("check_save_id");
                    // check_save_id counts only when its value is exactly "T"; an absent parameter
                    // leaves saving off.
                    isSaveID = saveIDStr.equals("T");
                }

                dataManager.setSaveId(isSaveID);
                // use_autologin must be present, because equals is called on the parameter
                // directly.
                dataManager.setAutoLogin(uri.getQueryParameter("use_autologin").equals("T"));

                // redirect_url is stored before login so the success callback loads it; it may be
                // null.
                redirectUrl = uri.getQueryParameter("redirect_url");
                String provider = uri.getQueryParameter("provider");

                dataManager.setLoginProvider(provider);
                dataManager.setGroupNo(uri.getQueryParameter("group_no"));
                String benefitMileage = uri.getQueryParameter("benefit_mileage");
                if (benefitMileage != null && benefitMileage.length() > 0) {
                    dataManager.setBenefitMileage(benefitMileage);

                }
                login(authString);

                try {
                    if (StatisticsTracker.isEnabled()) {
                        // A join or sns_join event_tracking value logs "join"; anything else logs
                        // "login" with the provider, using "web" when none is stored.
                        if (uri.getQueryParameter("event_tracking") != null && (uri.getQueryParameter("event_tracking").equals("join")
                                || uri.getQueryParameter("event_tracking").equals("sns_join"))
                                ) {
                            StatisticsTracker.getInstance().logEvent("join");
                        } else {
                            JSONObject userIdJson = new JSONObject();
                            if (AppUtils.getInstance().isEmpty(dataManager.getLoginProvider())) {
                                userIdJson.put("provider", "web");
                            } else {
                                userIdJson.put("provider", dataManager.getLoginProvider());
                            }
                            StatisticsTracker.getInstance().logEvent("login", userIdJson.toString());
                        }
                    }
                } catch (Exception e) {
                    ErrorReporter.INSTANCE.reportException(e, TAG);
                }

                return true;

            } else {
                AppUtils.getInstance().clearLoginCookies(context);
                dataManager.logout(((ContentDialogItem) context).getLogoutHandler());
                return false;
            }
        } else { // logout
            // Logout clears stored login info. A redirect URL is loaded and push settings are
            // resent with the current auto-login flag; without one, the page reloads.
            dataManager.clearLoginInfo();
            redirectUrl = uri.getQueryParameter("redirect_url");

            if (redirectUrl != null) {
                view.loadUrl(redirectUrl);
                sendPushSettings(dataManager.isAutoLogin());
            } else
                view.reload();
            return true;
        }
    }

    @Override
    public void handleIntentOrPush() {
        // Popups are tried only when handleIntent returns false, which means the intent had no
        // extras. The image or notice popup comes first, then the push box, then the push
        // recommendation, and the first one shown stops the chain.
        if (handleIntent(((ContentDialogItem) context).getIntent())) {
        } else {
            // when there is no proper url address or popup scheme , call popup or pushbox directly
            if (!showPopupIfNeeded()) {
                if (!showPushIfNeeded()) {
                    checkPushRecommend();
                }
            }
        }
    }

    /**
     * 쇼핑몰 홈 url 여부를 확인하는 method
     *
     * @param url url
     * @return <code>true</code>: 홈 url이 맞는 경우, <code>false</code>: 홈 url이 아닌 경우
     */
    boolean isHomeUrl(@NonNull String url) {
        // url with http or https prefix
        String shopUrl, shopUrlWithPath;
        if (url.startsWith(HTTP_PREFIX)) {
            url = url.replaceFirst(HTTP_PREFIX, "");
        } else if (url.startsWith(HTTPS_PREFIX)) {
            url = url.replaceFirst(HTTPS_PREFIX, "");
        }
        shopUrl = dataManager.getShopDomain();
        shopUrlWithPath = shopUrl + "/";

        return url.equalsIgnoreCase(shopUrl) || url.equalsIgnoreCase(shopUrlWithPath) || url.equalsIgnoreCase(shopUrl + "/index.html")
                || url.equalsIgnoreCase("m." + shopUrl + "/") || url.equalsIgnoreCase("m." + shopUrl + "/index.html")
                || url.equalsIgnoreCase(shopUrl + "/m/") || url.equalsIgnoreCase(shopUrl + "/m/index.html");
    }

    /**
     * Accepts only http or https URLs whose host equals the shop URL's host, the shop domain, or
     * "m." plus the domain. handleSchemeUri uses it to limit web deep links to the shop.
     */
    private boolean isShopUrl(String url) {
        Uri u = Uri.parse(url);
        String scheme = u.getScheme();
        String host = u.getHost();
        String shopDomain = dataManager.getShopDomain();
        String shopHost = Uri.parse(dataManager.getShopUrl()).getHost();
        if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)))
            return false;
        return host.equalsIgnoreCase(shopHost) || (shopDomain != null
                && (host.equalsIgnoreCase(shopDomain) || host.equalsIgnoreCase("m." + shopDomain)));
    }

    @Override
    public void onLogout() {
        dataManager.clearLoginInfo();
    }

    @Override
    public String getState() {
        return state;
    }

    /**
     * 커스텀 탭을 띄운다.
     *
     * @param uri 로그인 페이지 URL
     */
    @SuppressWarnings("WeakerAccess")
    public void openLoginCustomTab(Uri uri) {
        // Any earlier binding is released first. The new connection launches the login_url query
        // parameter in the resolved custom-tabs package, then steps the main web view back one
        // page if it can. When no package is found, a toast is shown, the connection is dropped
        // without binding, and the web view steps back right away.
        String customTabsPackage = AppUtils.getInstance().getCustomTabsPackage(context);
        unbindCustomTabs();
        customTabsConnection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                //Customize the toolbar color
                int colorId = R.color.custom_tab_toolbar;
                int color = ContextCompat.getColor(getContext(MainPresenter.this), colorId);
                builder.setToolbarColor(color);

                builder.setStartAnimations(getContext(MainPresenter.this), R.anim.custom_tab_enter, R.anim.custom_tab_exit);
                builder.setExitAnimations(getContext(MainPresenter.this), android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                //Build the CustomTabsIntent
                CustomTabsIntent customTabsIntent = builder.build();
                // setFlags replaces every flag the builder put on the intent with NO_HISTORY, and
                // CLEAR_TOP is then added on top.
                customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                client.warmup(0L);

                //Bind CustomTabsIntent to the provider we specified
                String login_url = uri.getQueryParameter("login_url");
                // Pinning the package makes the launch use the same provider the service was bound
                // to.
                customTabsIntent.intent.setPackage(customTabsPackage);

                //Launch Custom Tabs activity, using the URL to be opened
                customTabsIntent.launchUrl(getContext(MainPresenter.this), Uri.parse(login_url));

                if (getView(MainPresenter.this).getContentWebView().canGoBack())
                    getView(MainPresenter.this).getContentWebView().goBack();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.e(TAG, "onServiceDisconnected : " + name);
            }
        };

        if (customTabsPackage == null) {
            Toast.makeText(context, R.string.custom_tabs_not_found, Toast.LENGTH_SHORT).show();
            customTabsConnection = null;
            if (view.getContentWebView().canGoBack())
                view.getContentWebView().goBack();
        } else {
            CustomTabsClient.bindCustomTabsService(context, customTabsPackage, customTabsConnection);
        }
    }

    /**
     * CafeWebViewClient를 생성한다.
     */
    @Override
    public CafeWebViewClient createWebView() {
        // Builds the main page client. pageUrl holds the last started URL, so the recent-product
        // script runs only when the finished URL equals it. onPageStarted and
        // shouldOverrideUrlLoading both route through handleUrlOverride.
        return new CafeWebViewClient(context) {
            private String pageUrl = "";

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);

                // Back and forward buttons are refreshed as soon as the new page becomes visible,
                // before it finishes loading.
                getView(MainPresenter.this).updateNavigationButtons(getDataManager(MainPresenter.this).getBottomBarType());
            }

            @Override
            public void onPageFinished(WebView v, String url) {
                super.onPageFinished(v, url);
                // Finishing a page clears the loading state, refreshes navigation buttons, stops
                // the swipe-refresh spinner and logs the URL to the activity and the statistics
                // tracker.
                getView(MainPresenter.this).setLoading(false, getDataManager(MainPresenter.this).getBottomBarType());
                getView(MainPresenter.this).updateNavigationButtons(getDataManager(MainPresenter.this).getBottomBarType());
                if (getDataManager(MainPresenter.this).isRecentProductEnabled()) {
                    if (!AppUtils.getInstance().isEmpty(pageUrl) && pageUrl.equals(url)) {
                        v.loadUrl("javascript:EC_MANAGE_PRODUCT_RECENT.getRecentImageUrl()");
                    }
                }
                getView(MainPresenter.this).setSwipeRefreshLayoutRefreshing(false);
                ((ContentDialogItem) context).logWebUrl(url);
                try {
                    if (StatisticsTracker.isEnabled()) {
                        if (!url.isEmpty()) {
                            StatisticsTracker.getInstance().logPageView(Uri.parse(url));
                        }
                    }
                } catch (Exception e) {
                    ErrorReporter.INSTANCE.reportException(e, TAG);
                }
            }

            @Override
            public void onPageStarted(WebView v, String url, Bitmap favicon) {
                pageUrl = url;
                // In debug mode each started URL is shown in the on-screen console.
                if (getDataManager(MainPresenter.this).isDebugMode()) {
                    getView(MainPresenter.this).setConsoleTextview("current_url : " + url);
                }
                getView(MainPresenter.this).setLoading(true, getDataManager(MainPresenter.this).getBottomBarType());
                if (getDataManager(MainPresenter.this).isProgressEnabled()) {
                    getView(MainPresenter.this).showProgress();
                }
                // A logged-in home URL, and any non-http(s) URL other than about:blank, is sent to
                // shouldOverrideUrlLoading, so the home URL opens HomeActivity. In those cases
                // super.onPageStarted is not called.
                if (url != null && !url.equals("about:blank")) {
                    if (isHomeUrl(url) && isLoggedIn()) {
                        shouldOverrideUrlLoading(v, url);
                    } else if (url.startsWith(HTTP_PREFIX) || url.startsWith(HTTPS_PREFIX)) {
                        super.onPageStarted(v, url, favicon);
                    } else {
                        shouldOverrideUrlLoading(v, url);
                    }
                } else {
                    super.onPageStarted(v, url, favicon);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // An error stops the swipe-refresh spinner and lets the view show its error screen
                // with the WebView error code.
                getView(MainPresenter.this).setSwipeRefreshLayoutRefreshing(false);
                getView(MainPresenter.this).showError(errorCode, description);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String url) {
                // The presenter's scheme and home handling runs first; only unhandled URLs reach
                // the base client.
                if (handleUrlOverride(v, url)) return true;
                return super.shouldOverrideUrlLoading(v, url);
            }
        };
    }

    @Override
    public void hideLoading() {
        ((ContentDialogItem) context).hideLoading();
    }

    /**
     * 카메라 촬영 및 파일 선택 화면을 띄운다.
     */
    @Override
    public void openImageChooser() {
        // Intent for Take picture
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {

            Uri photoFile = null;

            try {
                photoFile = createImageUri();
            } catch (IOException e) {
                Log.e(TAG, "Unable to create Image File", e);
            }

            if (photoFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoFile);
            } else {
                takePictureIntent = null;
            }
        }

        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The result of this resolve is not kept; the check is repeated below when the intent list
        // is built.
        takeVideoIntent.resolveActivity(context.getPackageManager());

        //Intent for choose file from file chooser
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("*/*");

        Intent[] intentArray;
        // The video intent joins the picture intent only if it resolves. Without a picture intent,
        // the video intent is added with no resolve check.
        if (takePictureIntent != null && takeVideoIntent.resolveActivity(context.getPackageManager()) != null) {
            intentArray = new Intent[]{takePictureIntent, takeVideoIntent, contentSelectionIntent};
        } else if (takePictureIntent != null) {
            intentArray = new Intent[]{takePictureIntent, contentSelectionIntent};
        } else {
            intentArray = new Intent[]{takeVideoIntent, contentSelectionIntent};
        }

        // Create an Intent
        Intent chooserIntent = new Intent(Intent.ACTION_PICK);
        chooserIntent.setType("image/*");

        Intent chooserIntent2 = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent2.putExtra(Intent.EXTRA_INTENT, chooserIntent);
        chooserIntent2.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

        ((ContentDialogItem) context).startActivityForResult(chooserIntent2, REQUEST_CODE_FILE_CHOOSER);
    }

    public void unbindCustomTabs() {
        // Safe to call repeatedly, because a null connection returns at once.
        if (customTabsConnection == null)
            return;
        context.unbindService(customTabsConnection);
        customTabsConnection = null;
    }

    /**
     * openImageChooser()를 수행한 후 결과를 웹뷰에 전달한다.
     */
    @Override
    public void handleFileChooserResult(int resultCode, Intent intent) {
        // Answers the stored filePathCallback once and then clears it, because WebView waits for
        // that answer before starting another chooser. With RESULT_OK, a null intent means the
        // camera URI. A data string means the picked file. Otherwise the camera file is used if it
        // exists on disk. Any other result code sends null, which WebView treats as a cancel. Any
        // exception, such as a null cameraImageUri, also sends null.
        try {
            Uri[] result = null;
            if (resultCode == Activity.RESULT_OK) {
                if (intent == null) {

                    result = new Uri[]{Uri.parse(cameraImageUri.toString())};

                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        result = new Uri[]{Uri.parse(dataString)};
                    } else if (cameraImageUri != null && new File(cameraImageUri.getPath()).exists()) {
                        result = new Uri[]{cameraImageUri};
                    }
                }
            }

            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(result);
                filePathCallback = null;
            }
        } catch (Exception e) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }

    /**
     * S: show IMAGE POPUP
     * @param popupInfo popup 속성값 {@link PopupInfo}
     * @return 메소드 처리 성공여부
     */
    @Override
    public boolean showImagePopup(PopupInfo popupInfo) {
        Intent mTransIntent;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            mTransIntent = new Intent(packageInfo.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Uncaught exception", e);
        }
        // A popup already shown with the same id is skipped for good unless its close type is DAY.
        // DAY popups show again only once the stored time is at least one day old: 20 hours ago is
        // after the limit and skips, 30 hours ago shows. A ParseException also skips.
        if (dataManager.isImagePopupShown() && popupInfo.getId() != null &&
                popupInfo.getId().equals(dataManager.getPopupId())) {
            if (!popupInfo.getCloseType().equals("DAY")) {
                return false;
            } else {
                //1일 1회 출력
                Date latestShownDate;
                try {
                    latestShownDate = dataManager.getPopupShownDate();
                    Date yesterday = new Date(System.currentTimeMillis());
                    // Date is lenient, so subtracting one from day 1 rolls back to the previous
                    // month's last day.
                    yesterday.setDate(yesterday.getDate() - 1);
                    if (latestShownDate.after(yesterday)) {
                        return false;
                    }
                } catch (ParseException e) {
                    return false;
                }
            }
        }
        // The shown flag is reset before the view is asked to show the popup; the same flag is set
        // in onLoginComplete.
        dataManager.setImagePopupShown(false);
        view.showImagePopup(popupInfo, dataManager.getShopUrl());
        return true;
    }

    @Override
    public boolean checkPushRecommend() {
        // Applies only to the listed languages, or to the Taiwan country code, and only while
        // manual pushes are off. A stored time of 0 returns false. So does a time newer than seven
        // days before now, so a recommendation eight days old passes. The dialog is posted 20
        // seconds later on the current thread's looper and rechecks the push setting before
        // storing the current time and showing.
        long time = (long) dataManager.getPreference("key_push_recommend", AppDataSource.PrefType.LONG);
        if (dataManager.getLanguage().equals(Locale.KOREA.getLanguage()) || dataManager.getLanguage().equals(Locale.ENGLISH.getLanguage()) ||
                dataManager.getCountry().equals(Locale.TAIWAN.getCountry()) || dataManager.getLanguage().equals(Locale.JAPAN.getLanguage()) ||
                dataManager.getLanguage().equals(VietnameseLocale.VIETNAMESE.getLanguage())) {
            if (dataManager.isPushEnabled(PushSettingContract.PushType.manual)) return false;
            else {
                if (time == 0) return false;
                if (time > AppUtils.getInstance().addDaysToNow(-7)) return false;

                // show popup and change "key_push_recommend" to current time
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!getDataManager(MainPresenter.this).isPushEnabled(PushSettingContract.PushType.manual)) {
                            getDataManager(MainPresenter.this).putPreference("key_push_recommend", AppUtils.getInstance().currentTime());
                            ((BaseActivity2) getContext(MainPresenter.this)).showPushRecommendDialog();

                        }
                    }
                }, 20000);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean handleUrlOverride(WebView v, String url) {
        // The order decides the outcome. A logged-in home URL goes to HomeActivity, then the
        // login, logout, recentproduct, settings, shoppinglive and pushbox schemes are handled.
        // http(s) URLs are left to the WebView by returning false, and any other scheme goes to
        // the content web view's external URL handler. A null URL or about:blank returns false.
        if (url != null && !url.equals("about:blank")) {
            if (isHomeUrl(url) && isLoggedIn()) {
                goHome(true);
                return true;
            }

            if (url.startsWith("login://") || url.startsWith("logout://")) {
                return handleLoginScheme(url);
            } else if (url.startsWith("recentproduct://")) {
                // recentproduct URLs are always consumed, even when the feature is off or updating
                // throws.
                try {
                    if (dataManager.isRecentProductEnabled())
                        return updateRecentlyViewedBar(url);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
                return true;
            } else if (url.startsWith("settings://")) {
                openSettings();
                return true;
            } else if (url.startsWith("shoppinglive://")) {
                liveShoppingPresenter.getSchemeHandler().handle(url);
                return true;
            } else if (url.startsWith("pushbox://")) {
                openPushBox();
                return true;
            }
            if (url.startsWith(HTTP_PREFIX) || url.startsWith(HTTPS_PREFIX)) {
                return false;
            } else {
                return this.view.getContentWebView().handleExternalUrl(v, url);
            }
        }
        return false;
    }

    @Override
    public ArrayList<ApiResponse.LoginResult.ProviderEntry> getLoginActionEvents(Intent intent) {
        // Events are read only when the data source reports some and the intent has extras; the
        // list is cast from the extra without a type check.
        if (dataManager.hasLoginActionEvents() && intent.getExtras() != null)
            return (ArrayList<ApiResponse.LoginResult.ProviderEntry>)
                    intent.getExtras().get("LOGIN_ACTION_EVENTS_LIST");
        return null;
    }

    @Override
    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String getHomeUrl() {
        return homeUrl;
    }

    @Override
    public void login(final String authString) {
        // Posts the auth string. On a parsable response it marks the user logged in, loads
        // redirectUrl, resends push settings, clears the push-history cache and reloads push
        // history. An unparsable response retries up to three more times, four calls in all. It
        // then resets the counter and shows a retry dialog whose click logs out. A network failure
        // only dismisses the progress and shows the error, with no retry.
        ApiRequest.AuthParams authParams = new ApiRequest.AuthParams();
        authParams.put("auth_string", authString);

        AppPreferences.getInstance(dataManager).post("login2.auth-host.example", authParams, new ApiCallbacks.NetworkCallback() {
            @Override
            public void onSuccess(Object response) {
                if (parseLoginResult(response)) {

                    getDataManager(MainPresenter.this).setLoggedIn(true);
                    getView(MainPresenter.this).loadUrl(redirectUrl);
                    sendPushSettings(getDataManager(MainPresenter.this).isAutoLogin());
                    getDataManager(MainPresenter.this).onLoggedIn();
                    getDataManager(MainPresenter.this).resetApiCache(new String[]{"/openapi/app/v2/pushhistory"}, 0);
                    ((ContentDialogItem)getContext(MainPresenter.this)).loadPushHistory(((ContentDialogItem)getContext(MainPresenter.this)).getPushHistoryListener());


                } else {
                    if (loginRetryCount < 3) {
                        loginRetryCount++;
                        login(authString);
                    } else {
                        loginRetryCount = 0;
                        getView(MainPresenter.this).showRetryDialog(getContext(MainPresenter.this).getString(R.string.login_retry), new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                getDataManager(MainPresenter.this).setAutoLogin(false);
                                AppUtils.getInstance().clearLoginCookies(getContext(MainPresenter.this));
                                getDataManager(MainPresenter.this).logout(((ContentDialogItem) getContext(MainPresenter.this)).getLogoutHandler());

                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(CommonErrorCode e) {
                AppUtils.getInstance().dismissProgress();
                getView(MainPresenter.this).showNetworkError(e);
            }
        });
    }

    @Override
    public String getRedirectUrl() {
        return redirectUrl;
    }

    /**
     * Scheme uri handling
     *
     * @param uri ScheamUri
     */
    @Override
    public void handleSchemeUri(Uri uri, Bundle bundle) {
        // The URI must have a host, since equals is called on it directly. coupon, pushbox and
        // login hosts open SettingActivity with the bundle and load the shop URL behind it. web
        // loads its url parameter only when isShopUrl accepts it. Any other URI is loaded as is if
        // its text starts with "http", after the popup window is closed; otherwise the shop URL
        // loads.
        String host = uri.getHost();

        if (host.equals("coupon") || host.equals("pushbox") || host.equals("login")) {
            Intent intent = new Intent(context, SettingActivity.class);
            intent.putExtras(bundle);
            ((ContentDialogItem) context).startActivityForResult(intent, 1000);
            view.loadUrl(dataManager.getShopUrl());
        } else if (host.equals("web")) {
            String wholeUri = uri.getQueryParameter("url");
            if (wholeUri != null && isShopUrl(wholeUri)) {
                view.loadUrl(wholeUri);
            } else {
                view.loadUrl(dataManager.getShopUrl());
            }
        } else { // other deeplink
            String pushUri = uri.toString();
            if (pushUri.startsWith("http")) {
                view.closePopupWindow();
                view.loadUrl(pushUri);
            } else {
                view.loadUrl(dataManager.getShopUrl());
            }
        }
    }

    @Override
    public boolean showPushIfNeeded() {
        // Opens the push box only when one is pending and the stored language or country is in the
        // same list checkPushRecommend uses.
        if (dataManager.isPushBoxPending()) {
            if (dataManager.getLanguage().equals(Locale.KOREA.getLanguage())
                    || dataManager.getLanguage().equals(Locale.ENGLISH.getLanguage())
                    || dataManager.getCountry().equals(Locale.TAIWAN.getCountry())//"tw" part
                    || dataManager.getLanguage().equals(Locale.JAPAN.getLanguage())
                    || dataManager.getLanguage().equals(VietnameseLocale.VIETNAMESE.getLanguage())) {
                // ja, vi
                openPushBox();
                return true;
            }
        }
        return false;
    }

    /**
     * Package-level accessors used by PresenterChromeClient, the permission callbacks, the popup
     * client and this class's anonymous inner classes to reach private state.
     */
    static AppDataSource getDataManager(MainPresenter presenter) {
        return presenter.dataManager;
    }

    static Cafe24WebViewView getView(MainPresenter presenter) {
        return presenter.view;
    }

    static Context getContext(MainPresenter presenter) {
        return presenter.context;
    }

    static CafeWebViewClient getWebViewHolder(MainPresenter presenter) {
        return presenter.webViewClient;
    }

    /**
     * Replaces any earlier callback that was not yet answered; handleFileChooserResult answers and
     * clears the stored one.
     */
    static void setFilePathCallback(MainPresenter presenter, ValueCallback callback) {
        presenter.filePathCallback = callback;
    }

}
