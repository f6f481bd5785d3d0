/*
 * Drives the settings screen of a SettingActivity: it handles clicks, redraws the screen, saves
 * push and auto-login flags, opens other screens and switches to another mall. A session fetch in
 * refreshSession fills memberInfo, and refreshScreen then redraws the screen from AppDataSource.
 * For a null or default language, setupPushBox then lays out the mall-specific areas. Until that
 * fetch succeeds memberInfo is null, and the steps that read it are skipped or caught. Push and
 * auto-login changes go to the server as T/F parameters through the activity's savePushSettings. A
 * mall switch runs savePreference, then updatePushSettings, then setReturnUrl, linked by the
 * mallChanging flag, and ends by wiping stored state and restarting at IntroActivity.
 */
package com.garnotra.ec.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.coupon.CouponActivity;
import com.garnotra.ec.data.source.AppDataSource;
import com.garnotra.ec.data.source.SettingsHolder;
import com.garnotra.ec.database_sqlcipher.DatabaseHelper;
import com.garnotra.ec.exception.ErrorReporter;
import com.garnotra.ec.intro.IntroActivity;
import com.garnotra.ec.license.LicenseActivity;
import com.garnotra.ec.login.LoginActivity;
import com.garnotra.ec.multishop.MultiShopActivity;
import com.garnotra.ec.network.ApiCallbacks;
import com.garnotra.ec.network.types.ApiRequest;
import com.garnotra.ec.network.types.ApiResponse;
import com.garnotra.ec.pushbox.PushNotiBoxActivity;
import com.garnotra.ec.pushsetting.PushSettingActivity;
import com.garnotra.ec.pushsetting.PushSettingContract;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.OnSingleClickListener;

import java.util.ArrayList;
import java.util.Locale;

import design.Platform;
import locales.VietnameseLocale;
import language.LanguageOption;
import preferences.AppPreferences;
import resources.R;

public class SettingPresenter implements SettingContract.Presenter {
    private SettingContract.View2 view;
    private Context context;
    private AppDataSource dataSource;
    /**
     * Set only by setLoginUpdate and read through isPushChanged. While it is true, refreshScreen
     * skips routing the activity's intent extras.
     */
    private Boolean pushEnabled = false;
    /**
     * Set by setAutoLogin and returned by isAutoLoginEnabled. Nothing else in this class reads it.
     */
    private boolean autoLogin = false;
    /**
     * Set to true only after a mall change succeeds in savePreference, and cleared by either
     * callback of updatePushSettings. While it is true, those callbacks finish the mall switch
     * instead of the normal push refresh.
     */
    private boolean mallChanging = false;
    /**
     * Shared by both tap-counting listeners, so touching one area also moves the time window of
     * the other. It starts at 0, so the first touch always opens a new window.
     */
    private long lastTapTime; // 연속 탭 판정의 기준 시각(ms)
    private final int touchIntervalMs = 3000; // 초기 tick(반응할 tap간 정해진 시간 / 3초)
    /**
     * Null until refreshSession succeeds. It is replaced only on success, so a failed refresh
     * keeps the previous value.
     */
    private ApiResponse.MenuSettings memberInfo;

    /**
     * The context is cast to SettingActivity or Activity throughout, so it must be a
     * SettingActivity or those calls throw ClassCastException.
     */
    public SettingPresenter(@NonNull Context context,
                            @NonNull AppDataSource dataSource,
                            @NonNull SettingContract.View2 view) {
        this.context = context;
        this.dataSource = dataSource;
        this.view = view;
        // Single clicks from the view are sent to onViewClicked before the view receives this
        // presenter.
        this.view.setOnSingClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onViewClicked(v);
            }
        });
        this.view.setPresenter(this);
    }

    /**
     * Any exception while building or starting the intent is logged and turned into false, which
     * isValidBundle then returns as its own result.
     */
    private boolean startActivityIfPossible(Class<?> cls, Bundle extras, int requestCode) {
        try {
            Intent intent = new Intent(context, cls);
            // The incoming extras are copied first, so the CALL_TO_FROM put on the next lines
            // replaces the sender's value with this activity's simple name.
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("CALL_TO_FROM", SettingActivity.class.getSimpleName());
            ((SettingActivity) context).startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            Log.e(SettingPresenter.class.getSimpleName(), e.getMessage());
        }
        return false;
    }

    @Override
    public ApiResponse.MenuSettings getLoginInfo() {
        return this.memberInfo;
    }

    /**
     * 기본 URL 뒤에 경로를 붙여 결과로 돌려주고 화면을 닫는다.
     *
     * @param url 기본 URL 뒤에 붙일 경로
     */
    @Override
    public final void setMemberId(@NonNull @annotation.ParamNotNull String url) {
        // Returns the joined URL to the caller and closes the screen. For a base URL "B" and a
        // path "p", RETURN_URL is "B/p".
        Intent intent = new Intent();
        intent.putExtra("RETURN_URL", dataSource.getBaseUrl() + "/" + url);
        ((Activity) context).setResult(Activity.RESULT_OK, intent);
        ((Activity) context).finish();
    }

    /**
     * 쿠폰함 화면으로 이동
     */
    @Override
    public void requestLogout() {
        // Opens CouponActivity with request code 3, the same code isValidBundle uses for coupon
        // links.
        Intent intent = new Intent(context, CouponActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ((SettingActivity) context).startActivityForResult(intent, 3);
    }

    /**
     * 자동로그인 체크 박스의 선택 여부 상태 변경
     */
    @Override
    public void refreshPushState() {
        // Copies the auto-login checkbox state into the data source. The checkbox is read at call
        // time, so this must run after the user's change has reached it.
        if (this.view.getcbAutoLoginBox().isChecked()) {
            dataSource.setAutoLoginEnabled(true);
        } else {
            dataSource.setAutoLoginEnabled(false);
        }
    }

    /**
     * 터치한 아이템에 대한 수행 동작
     *
     * @param v View
     */
    @Override
    public void onViewClicked(View v) {
        // Each listed id calls one method. Any other id does nothing.
        final int id = v.getId();
        if (id == R.id.Ud) {
            saveSettings();
        } else if (id == R.id.Rd) {
            // Nothing happens until memberInfo is loaded, as for the customer center click.
            if (memberInfo != null) {
                // Sends the signup_button path from memberInfo through setMemberId, which finishes
                // the screen with that URL.
                setMemberId(memberInfo.get("signup_button"));
            }
        } else if (id == R.id.Yk) {
            this.view.onMenuItemSelected();
        } else if (id == R.id.te) {
            checkNotificationPermission();
        } else if (id == R.id.oe) {
            clearLoginInfo();
        } else if (id == R.id.Ed) {
            requestLogout();
        } else if (id == R.id.zd) {
            reloadSettings();
        } else if (id == R.id.be) {
            initSession();
        } else if (id == R.id.El) {
            loadShopInfo();
        } else if (id == R.id.je) {
            logout();
        } else if (id == R.id.uk) {
            this.view.showPushBox();
        } else if (id == R.id.m5) {
            ((SettingActivity) context).onBackPressed();
        }
    }

    @Override
    public boolean isPushChanged() {
        return pushEnabled;
    }

    /**
     * 로그인되어 있지 않으면 로그인 화면으로 이동
     *
     */
    @Override
    public void saveSettings() {
        // A logged-in user gets no action here. Otherwise LoginActivity opens with request code 1,
        // the same code used for login links in isValidBundle.
        if (!dataSource.isLoggedIn()) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ((SettingActivity) context).startActivityForResult(intent, 1);
        }
    }

    /**
     * 하단 app version 영역을 3초 안에 5번 선택하면 앱 버전과 세션 정보를 표시
     *
     */
    @Override
    public void checkLogin() {
        // A new listener replaces any earlier one on the area, so calling this twice does not
        // double-count. The tapCount is kept per listener.
        this.view.getAppVerArea().setOnTouchListener(new View.OnTouchListener() {
            private int tapCount = 0; // 현재까지 누른 횟수를 저장하는 tapCount

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The count grows on every MotionEvent the listener receives, so a press and its
                // release add two.
                this.tapCount++; // 한번 누를 때 마다 1씩 증가

                // 기준 시각에서 정해진 시간이 지났을 때
                if (System.currentTimeMillis() > lastTapTime + touchIntervalMs) {
                    // Example: touches at 0 ms, 500, 900, 1300 and 1800 ms give counts 1 to 5
                    // inside the 3000 ms window, so the alert shows at the fifth. After the reset
                    // to 0, five more events are needed before lastTapTime + 3000.
                    lastTapTime = System.currentTimeMillis();
                    this.tapCount = 1; // 1부터 다시 시작

                    // 시간 안에 설정한 tapCount 횟수만큼 도달했을 때
                } else if ((System.currentTimeMillis() <= lastTapTime + touchIntervalMs) && this.tapCount == 5) {
                    SettingPresenter.this.view.showAlert(dataSource.getAppVersion(), dataSource.getSessionId());
                    this.tapCount = 0; // 0으로 초기화
                }

                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public void setPushEnabled(boolean pushEnabled) {
        // Only the locally stored flag changes here. The server is told through
        // updatePushSettings, as pushChange does.
        dataSource.setPushFlag(pushEnabled);
    }

    @Override
    public void dismissLoading() {
        ((SettingActivity) context).updatePushIcon();
    }

    @Override
    public void updatePushSettings(boolean manualPush, boolean purchasePush, boolean promotionPush, boolean autoLoginFlag, String returnUrl) {
        final ApiRequest.PushSettingParams params = new ApiRequest.PushSettingParams();
        final String memberId = dataSource.getMemberId();
        // member_id is left out when no member is stored. The four flags and shop_no are always
        // sent.
        if (memberId != null) {
            params.put("member_id", memberId);
        }
        params.put("push_flag", manualPush ? "T" : "F");
        params.put("push_auto_flag", purchasePush ? "T" : "F");
        params.put("push_auto_promotion_flag", promotionPush ? "T" : "F");
        params.put("auto_login_flag", autoLoginFlag ? "T" : "F");
        params.put("shop_no", dataSource.getShopNo());

        // Each callback below dismisses this loading dialog first, so it closes on both success
        // and error.
        AppUtils.getInstance().showLoadingDialog(context);
        ((SettingActivity) context).savePushSettings(params, new ApiCallbacks.NetworkCallback() {
            @Override
            public void onSuccess(Object result) {
                AppUtils.getInstance().dismissLoadingDialog();

                ((SettingActivity) context).setResult(Activity.RESULT_OK);

                // On a mall switch, the switch goes on whether the push save succeeded or failed,
                // and the flag is cleared first so later saves take the normal path.
                if (mallChanging) {
                    mallChanging = false;
                    setReturnUrl(returnUrl);
                } else {
                    refreshPushState();
                }
            }

            @Override
            public void onError(CommonErrorCode errorCode) {
                AppUtils.getInstance().dismissLoadingDialog();
                if (mallChanging) {
                    mallChanging = false;
                    setReturnUrl(returnUrl);
                } else {
                    // After a normal failure, the update flag is cleared and the screen is redrawn
                    // from stored values, so the checkboxes go back to what the data source holds.
                    dataSource.setUpdateFlag(false);
                    refreshScreen();

                    view.hideProgress();
                }

            }
        });
    }

    @Override
    public void requestPushStatus(ApiCallbacks.NetworkCallback callback) {
        // Uses the same fetch as refreshSession, but hands the result to the caller instead of
        // storing it in memberInfo.
        AppPreferences.getInstance(dataSource).fetchSettings(dataSource.getSessionId(), callback);
    }

    /**
     * 라이선스 화면으로 이동
     *
     */
    @Override
    public void logout() {
        // Opens LicenseActivity without a request code, so no result comes back to the settings
        // screen.
        Intent intent = new Intent(context, LicenseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * 하단 영역을 3초 안에 5번 선택하면 notice 정보를 표시
     *
     */
    @Override
    public void checkAppVersion() {
        ((SettingActivity) context).findViewById(R.id.tl).setOnTouchListener(new View.OnTouchListener() {
            private int tapCount = 0; // 현재까지 누른 횟수를 저장하는 tapCount

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                this.tapCount++; // 한번 누를 때 마다 1씩 증가

                // 기준 시각에서 정해진 시간이 지났을 때
                if (System.currentTimeMillis() > lastTapTime + touchIntervalMs) {
                    lastTapTime = System.currentTimeMillis();
                    this.tapCount = 1; // 1부터 다시 시작

                    // 시간 안에 설정한 tapCount 횟수만큼 도달했을 때
                } else if ((System.currentTimeMillis() <= lastTapTime + touchIntervalMs) && this.tapCount == 5) {
                    // Uses the same five-events-in-3000-ms rule as checkLogin and shares its
                    // lastTapTime, but shows the notice URL.
                    SettingPresenter.this.view.showNotice(dataSource.getNoticeUrl());
                    this.tapCount = 0; // 0으로 초기화
                }

                return false;
            }
        });
    }

    @Override
    public void loadShopInfo() {
        // The store listing opens and the settings screen is then finished.
        AppUtils.getInstance().openStoreListing(context);
        ((SettingActivity) context).finish();
    }

    @Override
    public void initScreen(Bundle data) {
        // A language outside the default set redraws straight from stored data without fetching
        // memberInfo. A null or default language fetches first, and the fetch redraws on success.
        final String lang = dataSource.getLanguage();
        // 엡에서 사용하는 언어와 다를 경우
        if ((lang != null) && !isDefaultLocale()) {
            refreshScreen();
        } else {
            // 설정 정보를 서버에서 다시 받아온다.
            refreshSession();
        }
    }

    @Override
    public void goToLogin() {
        // Both the internal and the external cache directories are cleared.
        AppUtils.getInstance().clearCache(context, context.getCacheDir());
        AppUtils.getInstance().clearCache(context, context.getExternalCacheDir());

        dataSource.setPushBoxList(new ArrayList<>());

        SettingContract.View2 view = this.view;
        view.showLoginRequired();

        // The session token is cleared after the view has been told that login is required.
        dataSource.setSessionToken(null);
        dataSource.saveList("key_push_mileage_request_flag", new ArrayList<>());
    }

    @Override
    public void refreshScreen() {
        // These two calls only trigger the activity's refreshData and updatePushIcon. They open no
        // dialog.
        showLoading();
        dismissLoading();

        String url = "";
        // A null memberInfo throws here, and the catch keeps url as an empty string, so the view
        // still gets a value.
        try {
            url = this.memberInfo.get("signup_button");
        } catch (Exception e) {
            // do nothing
        }

        this.view.showSettings(dataSource.isPushEnabled(), dataSource.isLoggedIn(), dataSource.getShopName(), dataSource.getMemberId(), url, dataSource.isPushTypeEnabled(PushSettingContract.PushType.manual), dataSource.isPushTypeEnabled(PushSettingContract.PushType.purchase), dataSource.isPushTypeEnabled(PushSettingContract.PushType.promotion));

        this.view.setMultiShopAreaUI(dataSource.getMultiShopList());

        this.view.setPushCheckboxes(dataSource.isPushFlag(), dataSource.isPushAutoFlag(), dataSource.isPushAutoPromotionFlag());

        this.view.showLoginResult(dataSource.getMallDomain(), dataSource.getMallName(), dataSource.isLoginRequired());

        // Requests the push history path with 0 as the second argument before the push box is set
        // up.
        dataSource.requestPaths(new String[]{"/openapi/app/v2/pushhistory"}, 0);

        // Tests for null first, because isDefaultLocale calls equals on the language and would
        // throw on null.
        final String lang = dataSource.getLanguage();
        // 기본 언어를 사용하는 경우에만 푸시박스 업데이트
        if ((lang == null) || isDefaultLocale()) {
            setupPushBox();
        }

        // The activity's intent extras are routed only while pushEnabled is false, so a set login
        // update stops a second routing on later redraws.
        if (!isPushChanged()) {
            this.isValidBundle(((SettingActivity) context).getIntent().getExtras());
        }
    }

    /**
     * 현재 사용하는 샵번호가 쇼핑몰 리스트에 사용 가능한 상태로 있는지 확인
     *
     * @return [true] 존재하는 경우, [false] 존재하지 않은 경우
     */
    public boolean isCurrentMallOnList() {

        // Example: shopNo "2" and a list with id "2" disabled, then id "2" enabled gives true at
        // the second entry. An empty list, or no enabled match, gives false.
        final ArrayList<LanguageOption> mallList = dataSource.getMallList();
        final String shopNo = dataSource.getShopNo();

        for (int i = 0; i < mallList.size(); i++) {
            // The match ignores case, and the loop keeps going past disabled matches, so any one
            // enabled duplicate is enough.
            if (!(mallList.get(i).getId().equalsIgnoreCase(shopNo))) {
                continue;
            }
            if (!mallList.get(i).isEnabled()) {
                continue;
            }

            return true;
        }

        return false;
    }

    /**
     * 로그인 정보가 갱신되었을 경우 설정한다.
     *
     */
    @Override
    public void setLoginUpdate(boolean isUpdate) {
        // Stored into the field that isPushChanged returns.
        this.pushEnabled = isUpdate;
    }

    /**
     * 설정된 언어가 기본 지원 언어(한국어, 영어, 일본어, 대만 등)인지 확인
     *
     * @return [true] 지원하는 언어인 경우, [false] 지원하지 않는 언어인 경우
     */
    public boolean isDefaultLocale() {
        // Korean, English, Japanese and Vietnamese are matched by language code, but Taiwan is
        // matched by country code alone, whatever the language. The language must be non-null.
        return (
                // 한국어
                dataSource.getLanguage().equals(Locale.KOREA.getLanguage()) ||
                        // 영어
                        dataSource.getLanguage().equals(Locale.ENGLISH.getLanguage()) ||
                        // 일본어
                        dataSource.getLanguage().equals(Locale.JAPAN.getLanguage()) ||
                        // TW
                        dataSource.getCountry().equals(Locale.TAIWAN.getCountry()) ||
                        dataSource.getLanguage().equals(VietnameseLocale.LOCALE.getLanguage()));
    }

    /**
     * 자동로그인 여부를 설정한다.
     *
     * @param autoLoginFlag [true] 자동로그인, [false] 자동로그인 호출 안함
     */
    @Override
    public void setAutoLogin(boolean autoLoginFlag) {
        this.autoLogin = autoLoginFlag;
    }

    /**
     * 각 푸시별 선택 시 체크값 변경에 따른 서버로 전송하도록 설정(공통)
     *
     * @param pushFlag           SettingActivity 푸시 체크 박스 선택 여부(true : 선택, false : 해제)
     * @param pushAutoFromTheApp SettingActivity 자동로그인 체크 박스 선택 여부(true : 선택, false : 해제)
     * @param jsonCallback       ApiCallbacks.NetworkCallback
     */
    public void savePushFlag(boolean pushFlag, boolean pushAutoFromTheApp, String memberId, ApiCallbacks.NetworkCallback jsonCallback) {
        // Unlike updatePushSettings, only push_flag, auto_login_flag, shop_no and, when stored,
        // member_id are sent. The member id always comes from the data source.
        final ApiRequest.PushSettingParams params = new ApiRequest.PushSettingParams();
        final String currentMemberId = dataSource.getMemberId();
        if (currentMemberId != null) {
            params.put("member_id", currentMemberId);
        }
        params.put("push_flag", pushFlag ? "T" : "F");
        params.put("auto_login_flag", pushAutoFromTheApp ? "T" : "F");
        params.put("shop_no", dataSource.getShopNo());
        ((SettingActivity) context).savePushSettings(params, jsonCallback);
    }

    /**
     * 전달받은 데이터에 따라 해당 화면으로 이동한다.
     *
     * @return [true] 화면을 띄운 경우
     */
    @Override
    public boolean isValidBundle(Bundle data) {
        // Returns true only when a target screen was actually started. Missing extras or a missing
        // CALL_TO_FROM mean no routing.
        if (data == null) {
            return false;
        }

        final String callToFrom = data.getString("CALL_TO_FROM");
        if (callToFrom == null) {
            return false;
        }

        // Intent data
        if (callToFrom.equals("POPUP")) {
            // POPUP extras open the coupon box only for the exact link type APP_COUPON_BOX. Any
            // other POPUP data returns false.
            final String linkType = data.getString("LINK_TYPE");
            if ((linkType != null) && linkType.equals("APP_COUPON_BOX")) {
                return startActivityIfPossible(CouponActivity.class, data, 3);
            }
        } else if (callToFrom.equals("FCM") ||
                callToFrom.equals("SCHEME")) {
            // URI scheme 데이터 처리
            String url = data.getString("ADDRESS");

            // A normal push send type opens the push box before the address is looked at.
            final String pushSendType = data.getString("pushsendtype");
            if ((pushSendType != null) && pushSendType.equals("normal")) {
                return startActivityIfPossible(PushNotiBoxActivity.class, data, 4);
            }

            // An empty ADDRESS falls back to the URI extra.
            if ((url == null) || (url.length() == 0)) {
                // When ADDRESS is null or empty, the URI extra is parsed and turned back into a
                // string. A missing URI leaves url as it was, and a null url stops the routing.
                final String uriString = data.getString("URI");
                final Uri uri = (uriString != null) ? Uri.parse(uriString) : null;
                if (uri != null) {
                    url = uri.toString();
                }
            }

            // An empty ADDRESS with no URI extra stays an empty string. It passes this check and
            // then matches none of the patterns below, so it returns false.
            if (url == null) {
                return false;
            }

            if (url.contains("://coupon") && (memberInfo != null) && memberInfo.get("coupon_is_used").equalsIgnoreCase("T")) {
                return startActivityIfPossible(CouponActivity.class, data, 3);
            }

            // The checks run in order, so a url containing both a coupon and a login pattern is
            // handled by the first branch that applies.
            if (url.contains("://mall_news") || url.contains("://normal")) {
                return startActivityIfPossible(PushNotiBoxActivity.class, data, 4);
            }

            if (url.contains("://login")) {
                return startActivityIfPossible(LoginActivity.class, data, 1);
            }
        }

        return false;
    }

    /** The push switch: the push flag is kept and sent with the other flags and the auto-login switch. */
    @Override
    public void pushChange(boolean isPushChange) {
        // The stored push flag is set before sending. The other two flags come from stored values,
        // and auto-login comes from the checkbox at this moment.
        setPushEnabled(isPushChange);
        updatePushSettings(isPushChange, dataSource.isPushAutoFlag(), dataSource.isPushAutoPromotionFlag(), view.getcbAutoLoginBox().isChecked(), null);
    }

    @Override
    public void requestSettings(ApiCallbacks.NetworkCallback callback) {
        // Passes straight to the data source, so the callback gets whatever loadSettings delivers.
        dataSource.loadSettings(callback);
    }

    @Override
    public boolean isAutoLoginEnabled() {
        return this.autoLogin;
    }

    @Override
    public void showLoading() {
        ((SettingActivity) context).refreshData();
    }

    @Override
    public void initSession() {
        // start activity
        final Intent intent = new Intent(context, MultiShopActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("CALL_TO_FROM", SettingActivity.class.getSimpleName());
        context.startActivity(intent);
    }

    @Override
    public void refreshSession() {
        // A finishing activity gets no fetch, so no dialog is shown on a closing screen.
        if (((SettingActivity) context).isFinishing()) {
            return;
        }

        AppUtils.getInstance().showLoadingDialog(this.context);

        // Fetched with the current session id. The result drives memberInfo and the whole redraw.
        AppPreferences.getInstance(dataSource).fetchSettings(dataSource.getSessionId(), new ApiCallbacks.NetworkCallback() {
            @Override
            public void onSuccess(Object result) {
                AppUtils.getInstance().dismissLoadingDialog();

                // The result is cast to MenuSettings, so any other result type throws
                // ClassCastException here.
                SettingPresenter.this.memberInfo = (ApiResponse.MenuSettings) result;
                SettingPresenter.this.refreshScreen();
            }

            @Override
            public void onError(CommonErrorCode errorCode) {
                // On error memberInfo keeps its old value and the screen is not redrawn. Only the
                // error is shown.
                AppUtils.getInstance().dismissLoadingDialog();

                SettingPresenter.this.view.showResultError(errorCode);
            }
        });
    }

    @Override
    public final void setupPushBox() {
        try {
            // The permission dialog is requested before any memberInfo access, so it still runs
            // when memberInfo is null.
            this.view.showPermissionDialog();

            // The coupon and menu areas are laid out only for a current mall that is listed and
            // enabled. Otherwise only the customer center area below is set.
            if (this.isCurrentMallOnList()) {
                final SettingsHolder settings = SettingsHolder.INSTANCE;

                final String isUsed = settings.getCouponUsed(this.memberInfo);

                if (settings.getPlatform() == Platform.MOBILE_WEB) {
                    this.view.showMallInfo(isUsed, settings.getCouponUrl());
                } else {
                    this.view.setCouponAreaUI(isUsed);
                }

                // Throws when memberInfo is null. The RuntimeException catch below reports it, and
                // the rest of the layout is skipped.
                final ArrayList<ApiResponse.NamedUrl> menuItems = this.memberInfo.getMenuItems();

                this.view.showPushBoxList(menuItems, memberInfo.get("title"));
            }

            final String useCenter = this.memberInfo.get("cs_center");

            this.view.setConsumerCenterAreaUI(useCenter);
        } catch (RuntimeException error) {
            // Every RuntimeException in this layout, including a null memberInfo, is reported
            // instead of crashing the screen.
            ErrorReporter.INSTANCE.reportException(error, "SettingPresenter::initializeMultiShopSpecificUI");
        }
    }


    // 고객센터 정보 표시
    @Override
    public void reloadSettings() {
        // Nothing is shown until refreshSession has loaded memberInfo.
        if (memberInfo == null) {
            return;
        }
        // The cs_center value from memberInfo is shown as a toast as it stands.
        String csCenterPhoneNumber = memberInfo.get("cs_center");
        this.view.showToast(csCenterPhoneNumber);
    }

    // 푸시 설정 화면으로 이동
    @Override
    public void checkNotificationPermission() {
        // Opens PushSettingActivity with request code 6 and this activity as the caller.
        final Intent intent = new Intent(context, PushSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("CALL_TO_FROM", SettingActivity.class.getSimpleName());
        ((SettingActivity) context).startActivityForResult(intent, 6);
    }

    @Override
    public void setReturnUrl(String returnUrl) {
        dataSource.setMallUrl(returnUrl);
        dataSource.setMallId(returnUrl.substring(0, returnUrl.indexOf(".")));
        dataSource.setMallBaseUrl("https://" + returnUrl);

        dataSource.setMallKey(null);
        // Stored push and onboarding state is put back to first-run values, with push off and the
        // auto and promotion pushes on.
        dataSource.setPushSetting(PushSettingContract.PushType.all, false);
        dataSource.setPushAutoEnabled(true);
        dataSource.setPushPromotionEnabled(true);
        dataSource.setTutorialShown(false);
        dataSource.setCouponBoxShown(false);
        dataSource.setPromotionShown(false);
        dataSource.setLastNoticeDate(null);
        dataSource.setSnsInfo(null);
        dataSource.setLoginParams(null, null);
        // The login check runs before dataSource.clear() and the token resets, so login cookies
        // are logged out while the state still exists.
        if (dataSource.isLoggedIn()) {
            dataSource.logoutCookies();
        }
        dataSource.clear();
        dataSource.setSessionToken(null);
        dataSource.setDeviceToken(null);

        // The database helper is closed before the restart at IntroActivity.
        DatabaseHelper.getInstance(context).close();

        // The mall list is emptied in place.
        dataSource.getMallList().clear();

        //쿠키 삭제
        dataSource.getCookieManager().removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean aBoolean) {

            }
        });

        // The restart uses CLEAR_TOP with NEW_TASK, and the activity then clears its own stack.
        Intent intent = new Intent(context, IntroActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        ((SettingActivity) context).clearActivityStack();
    }

    @Override
    public void clearLoginInfo() {
        // Opens PushNotiBoxActivity with request code 4, the same code isValidBundle uses for push
        // box links.
        final Intent intent = new Intent(context, PushNotiBoxActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("CALL_TO_FROM", SettingActivity.class.getSimpleName());
        ((SettingActivity) context).startActivityForResult(intent, 4);
    }

    @Override
    public void savePreference(String mallId, String storeDomain) {
        // The mall change request sends both the mall id and the store domain.
        AppPreferences.getInstance(dataSource).changeMall(mallId, storeDomain, new ApiCallbacks.NetworkCallback() {
            @Override
            public void onSuccess(Object result) {
                // mallChanging is set before updatePushSettings is called, so its callbacks end in
                // setReturnUrl instead of a screen refresh.
                mallChanging = true;
                dataSource.setSessionKey(null);

                Toast.makeText(context, "mall change success to " + storeDomain, Toast.LENGTH_SHORT).show();

                // The mallId argument is stored under the store-domain key before the push
                // settings are sent.
                dataSource.putString("key_app_store_domain", mallId);
                // All push flags and auto login are sent as "F". Appending ".garnotra.com"
                // guarantees the dot that setReturnUrl splits on.
                updatePushSettings(false, false, false, false, storeDomain + ".garnotra.com");
            }

            @Override
            public void onError(CommonErrorCode errorCode) {
                // On failure only a toast is shown. mallChanging and all stored state stay as they
                // were.
                Toast.makeText(context, "mall change failed to " + storeDomain, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
