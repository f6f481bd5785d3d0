/*
 * Renders the push-notification settings screen as a custom layout and turns user input into
 * presenter calls. initialize stores the presenter and locale codes, then inflates and wires the
 * widgets, so it must run before any other method that touches a switch or the presenter. Stored
 * state comes in through updatePushState and updateAutoPushState, which set switches through
 * bindSwitch. User toggles go out through one shared checked-change listener to updatePushSetting
 * or savePushSetting, and the result of a change comes back through applyPushSetting. Touch
 * listeners on the row areas ask the presenter whether a change is allowed, and otherwise open a
 * confirm dialog or the login screen.
 */
package com.garnotra.ec.pushsetting;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.garnotra.ec.dialog.AppDialog;
import com.garnotra.ec.login.LoginActivity;
import com.garnotra.ec.pushsetting.PushSettingContract.PushSettingPresenter;
import com.garnotra.ec.pushsetting.PushSettingContract.PushSettingViewContract;
import com.garnotra.ec.pushsetting.PushSettingContract.PushType;
import com.garnotra.ec.themes.Theme;
import com.garnotra.ec.themes.manager.ThemeApplier;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.OnSingleClickListener;
import preferences.AppPreferences;
import resources.R;

import java.util.Calendar;
import java.util.Locale;

public class PushSettingView extends RelativeLayout implements PushSettingContract.SettingsView {

    private SwitchCompat manualPushSwitch;
    private SwitchCompat popupSwitch;
    private SwitchCompat etiquetteSwitch;
    private LinearLayout etiquetteTimeArea;

    private SwitchCompat autoPushSwitch;
    private SwitchCompat autoPurchaseSwitch;
    private SwitchCompat autoPromotionSwitch;

    private EditText startTimeEdit;
    private EditText endTimeEdit;

    /**
     * Last known etiquette start and end times, kept so the time fields can be refilled when the
     * etiquette switch is turned back on; they stay empty until updatePushState or the time picker
     * sets them.
     */
    private String startTime = "";
    private String endTime = "";

    /**
     * Each dialog field holds at most one live dialog, because the show methods dismiss the
     * previous one before replacing it.
     */
    private AppDialog pushDialog;
    private AppDialog cafe24Dialog;

    private PushSettingPresenter presenter;

    private RelativeLayout manualArea;
    private RelativeLayout manualSubArea;
    private RelativeLayout allArea;
    private RelativeLayout normalPushSubArea;
    private RelativeLayout purchaseArea;
    private RelativeLayout promotionArea;
    private RelativeLayout pushSettingArea;
    private TextView countryNoticeText;
    private Context context;

    private OnSingleClickListener clickListener;

    /**
     * Read once from preferences in the constructor and not reassigned in this class;
     * checkedChangeListener and bindSwitch use it to tell a logged-in user from one without a
     * login ID.
     */
    private String loginId;
    private String languageCode;
    private String countryCode;

    /**
     * Seeded from preferences in the constructor but replaceable later through setLoginDone and
     * setAutoLogin; updateAutoPushState and allTouchListener read the current values.
     */
    private boolean loginDone;
    private boolean autoLogin;

    public PushSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loginId = AppPreferences.getInstance(getContext()).getLoginId();
        autoLogin = AppPreferences.getInstance(getContext()).isAutoLogin();
        loginDone = AppPreferences.getInstance(getContext()).isLoginDone();
    }

    /**
     * Shared by every switch and attached only through bindSwitch. With a login ID of at least
     * five characters, popup and etiquette changes are saved directly with savePushSetting and
     * return early. Manual, auto, purchase and promotion changes instead show a loading indicator
     * and send the current manual, purchase and promotion switch states to updatePushSetting. A
     * null or shorter ID shows a login-required dialog instead.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton v, boolean isChecked) {
            if (loginId != null && loginId.length() >= 5) {

                PushType type = null;
                int id = v.getId();
                if (id == R.id.switch_manual_push) {
                    type = PushType.manual;
                } else if (id == R.id.switch_auto_push) {
                    type = PushType.auto;
                    // Under the Korean country code the two sub-switches follow the auto switch;
                    // bindSwitch detaches this listener first, so these programmatic changes do
                    // not fire it again and start further updates.
                    if (AppPreferences.getInstance(context).getCountryCode().equalsIgnoreCase(Locale.KOREA.getCountry())) {
                        bindSwitch(autoPurchaseSwitch , PushType.purchase, isChecked);
                        bindSwitch(autoPromotionSwitch , PushType.promotion, isChecked);
                    }
                } else if (id == R.id.switch_auto_purchase_push) {
                    type = PushType.purchase;
                } else if (id == R.id.switch_auto_promotion_push) {
                    type = PushType.promotion;
                } else if (id == R.id.switch_popup_push) {
                    presenter.savePushSetting(PushType.popup , popupSwitch.isChecked());
                    return;
                } else if (id == R.id.switch_etiquette_push) {
                    presenter.savePushSetting(PushType.etiquette , etiquetteSwitch.isChecked());
                    // Refills the fields from the stored start and end times each time the area is
                    // shown again.
                    if (etiquetteSwitch.isChecked()) {
                        etiquetteTimeArea.setVisibility(View.VISIBLE);
                        startTimeEdit.setText(startTime);
                        endTimeEdit.setText(endTime);
                    } else {
                        etiquetteTimeArea.setVisibility(View.GONE);
                    }
                    return;
                }
                AppUtils.getInstance().showLoading(context);
                presenter.updatePushSetting(type, manualPushSwitch.isChecked(), autoPurchaseSwitch.isChecked(), autoPromotionSwitch.isChecked());

            } else {
                // Skipped while the activity is finishing, so no dialog is opened on a closing
                // screen.
                if (!((PushSettingActivity)context).isFinishing()) {
                    AppUtils.getInstance().dismissDialog(pushDialog);
                    pushDialog = AppUtils.getInstance().createNoTitleDialog(context,
                            context.getString(R.string.push_setting_login_message),
                            context.getString(R.string.dialog_confirm),
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pushDialog.dismiss();
                                    presenter.onDialogConfirmed();
                                }
                            }
                    );
                    pushDialog.show();
                }
            }
        }
    };

    /**
     * Returning true consumes the touch. On ACTION_UP for a change the presenter refuses, it opens
     * the close-confirm dialog and returns false, which passes the event on to the view's own
     * handling.
     */
    private OnTouchListener manualTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if(event.getAction() == MotionEvent.ACTION_UP) {
                if (!presenter.isSwitchAllowed(v)) {
                    showCloseConfirmDialog();
                    return false;
                }
            }
            return true;
        }
    };

    private OnTouchListener allTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if(event.getAction() == MotionEvent.ACTION_UP) {
                if (!presenter.isSwitchAllowed(v)) {
                    showCloseConfirmDialog();
                    return false;
                }

                // After the permission check, a user who has not finished logging in is sent to
                // the login screen with request code 1 instead of changing the setting.
                if (!loginDone) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    ((PushSettingActivity)context).startActivityForResult(intent , 1);
                    return false;
                }
            }

            return true;
        }
    };

    @Override
    public void showCloseConfirmDialog() {
        // The first button listener only dismisses the dialog; the second also calls
        // onCancelConfirmed on the presenter.
        if (!((PushSettingActivity)getContext()).isFinishing()) {
            AppUtils.getInstance().dismissDialog(pushDialog);
            pushDialog = AppUtils.getInstance().createTwoButtonDialog(getContext(),
                    getContext().getString(R.string.push_close_dialog_title),
                    getContext().getString(R.string.push_close_dialog_message),
                    null,
                    getContext().getString(R.string.push_close_dialog_negative),
                    getContext().getString(R.string.push_close_dialog_positive),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pushDialog.dismiss();
                        }
                    },
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pushDialog.dismiss();
                            presenter.onCancelConfirmed();
                        }
                    }
            );
            pushDialog.show();
        }
    }

    /**
     * Binds the manual, popup and etiquette switches from stored state. The boolean from the
     * manual bindSwitch decides the outer area: true, meaning the presenter allowed the switch,
     * hides pushSettingArea, and false shows it.
     */
    @Override
    public void updatePushState(boolean isAllowed, boolean isPopup, boolean isEtiquetteAllowed, String startTime, String endTime) {
        // Stored before binding so that a later etiquette toggle in checkedChangeListener can
        // refill the time fields.
        this.startTime = startTime;
        this.endTime = endTime;

        boolean isCanceled = bindSwitch(manualPushSwitch , PushType.manual, isAllowed);
        if (isAllowed) {
            manualSubArea.setVisibility(View.VISIBLE);
        } else {
            manualSubArea.setVisibility(View.GONE);
        }
        if (isCanceled) {
            pushSettingArea.setVisibility(View.GONE);
        } else {
            pushSettingArea.setVisibility(View.VISIBLE);
        }
        bindSwitch(popupSwitch , PushType.popup, isPopup);

        bindSwitch(etiquetteSwitch , PushType.etiquette, isEtiquetteAllowed);
        if (isEtiquetteAllowed) {
            etiquetteTimeArea.setVisibility(View.VISIBLE);
            startTimeEdit.setText(this.startTime);
            endTimeEdit.setText(this.endTime);
        } else {
            etiquetteTimeArea.setVisibility(View.GONE);
        }
    }

    /**
     * Applies a setting change to the UI and returns the message from savePushSetting. For auto,
     * both sub-settings are saved and the second message is returned; the normal-push sub-area
     * shows only if both are on, so purchase true with promotion false hides it. For purchase or
     * promotion, only that type's own flag is saved, and turning both off also hides the sub-area
     * and rebinds the auto switch through updateAutoPushState. Any other type saves nothing and
     * returns an empty string.
     */
    @Override
    public String applyPushSetting(PushType pushType, boolean isChecked, boolean isPurchaseChecked, boolean isPromotionChecked, String countryCode){
        String toastMsg;
        if (pushType == PushType.manual) {
            toastMsg = presenter.savePushSetting(pushType , isChecked);
            if(isChecked){
                manualSubArea.setVisibility(View.VISIBLE);
            } else {
                manualSubArea.setVisibility(View.GONE);
            }
        } else if (pushType == PushType.auto) {
            presenter.savePushSetting(PushType.purchase , isPurchaseChecked);
            toastMsg = presenter.savePushSetting(PushType.promotion , isPromotionChecked);

            if(isPurchaseChecked && isPromotionChecked){
                setNormalPushSubAreaVisibile(VISIBLE);
            }else{
                setNormalPushSubAreaVisibile(GONE);
            }
        } else if (pushType == PushType.purchase || pushType == PushType.promotion) {
            toastMsg = presenter.savePushSetting(pushType , pushType == PushType.purchase ? isPurchaseChecked : isPromotionChecked);
            if (!isPurchaseChecked && !isPromotionChecked) {
                setNormalPushSubAreaVisibile(GONE);
                updateAutoPushState(isPurchaseChecked,isPromotionChecked,countryCode);
            }
        } else {
            toastMsg = "";
        }
        return toastMsg;
    }

    /**
     * Sets a switch without firing checkedChangeListener: the listener is removed first and
     * reattached only when the presenter allows the switch. A disallowed switch is therefore left
     * disabled, with its checked state unchanged and no listener. The PushType tag is set before
     * the check so the switch carries its type into isSwitchAllowed. Returns false when disallowed
     * and true otherwise.
     */
    @Override
    public boolean bindSwitch(SwitchCompat switchCompat, PushType pushType, boolean isAllowed) {
        boolean isCanceled = true;

        switchCompat.setOnCheckedChangeListener(null);
        switchCompat.setTag(pushType);
        if (!presenter.isSwitchAllowed(switchCompat)) {
            switchCompat.setEnabled(false);
            switchCompat.setClickable(false);
            isCanceled = false;
        } else {
            switchCompat.setEnabled(true);
            switchCompat.setClickable(true);
            if (loginId != null) {
                if (isAllowed) {
                    switchCompat.setChecked(true);
                } else {
                    switchCompat.setChecked(false);
                }
            } else {
                // With no login ID, a stored true value is reset to false in preferences, and the
                // switch is shown off in both cases.
                if(isAllowed) {
                    AppPreferences.getInstance(context).setPushSetting(pushType, false);
                }
                switchCompat.setChecked(false);
            }

            switchCompat.setOnCheckedChangeListener(checkedChangeListener);
        }

        return isCanceled;
    }

    @Override
    public void showErrorDialog() {
        if (!((PushSettingActivity)context).isFinishing()) {
            AppUtils.getInstance().dismissDialog(pushDialog);

            pushDialog = AppUtils.getInstance().createGravityDialog(context,
                    context.getString(R.string.push_setting_error_message),
                    Gravity.CENTER,
                    context.getString(R.string.dialog_confirm),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pushDialog.dismiss();
                        }
                    }
            );
            pushDialog.show();
        }
    }

    @Override
    public void showMessageDialog(String message) {
        if (!((PushSettingActivity)context).isFinishing()) {
            // Uses the separate dialog field, so a message dialog is not dismissed by, and does
            // not dismiss, an error or confirm dialog held in pushDialog.
            AppUtils.getInstance().dismissDialog(cafe24Dialog);

            cafe24Dialog = AppUtils.getInstance().createTitleDialog(context,
                    context.getString(R.string.push_setting_title),
                    message,
                    context.getString(R.string.dialog_confirm),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cafe24Dialog.dismiss();
                        }
                    }
            );
            cafe24Dialog.show();
        }
    }

    @Override
    public SwitchCompat getCbAutoPromotionPush() {
        return autoPromotionSwitch;
    }

    @Override
    public SwitchCompat getCbAutoPurchasePush() {
        return autoPurchaseSwitch;
    }

    @Override
    public SwitchCompat getCbAutoPush() {
        return autoPushSwitch;
    }

    @Override
    public SwitchCompat getCbManualPush() {
        return manualPushSwitch;
    }

    @Override
    public AppDialog getDialog() {
        return pushDialog;
    }

    @Override
    public AppDialog getcafe24Dialog() {
        return cafe24Dialog;
    }

    @Override
    public RelativeLayout getmRlNormalPushSubArea() {
        return normalPushSubArea;
    }

    @Override
    public void initViews() {

        // Inflates the layout into this view itself; every findViewById below depends on it, and
        // it runs only through initialize. The title bar receives whatever clickListener holds at
        // this moment, so setOnSingClickListener must be called before initialize or the title bar
        // gets null.
        View view = View.inflate(getContext(), R.layout.view_push_setting, this);

        ((PushSettingActivity)getContext()).initTitleBar(view, getContext().getString(R.string.push_setting_title), true, false, clickListener);

        manualPushSwitch = view.findViewById(R.id.switch_manual_push);
        popupSwitch = view.findViewById(R.id.switch_popup_push);
        startTimeEdit = view.findViewById(R.id.et_etiquette_start_time);
        endTimeEdit = view.findViewById(R.id.et_etiquette_end_time);

        etiquetteSwitch = view.findViewById(R.id.switch_etiquette_push);
        etiquetteTimeArea = view.findViewById(R.id.ll_etiquette_time_area);

        autoPushSwitch = view.findViewById(R.id.switch_auto_push);
        autoPurchaseSwitch = view.findViewById(R.id.switch_auto_purchase_push);
        autoPromotionSwitch = view.findViewById(R.id.switch_auto_promotion_push);

        normalPushSubArea = view.findViewById(R.id.rl_normal_push_sub_area);
        
        pushSettingArea = view.findViewById(R.id.rl_push_setting_area);
        manualArea = view.findViewById(R.id.rl_manual_push_area);
        manualSubArea = view.findViewById(R.id.rl_manual_push_sub_area);
        allArea = view.findViewById(R.id.rl_all_push_area);

        normalPushSubArea = view.findViewById(R.id.rl_normal_push_sub_area);

        purchaseArea = view.findViewById(R.id.rl_purchase_push_area);
        promotionArea = view.findViewById(R.id.rl_promotion_push_area);
        countryNoticeText = view.findViewById(R.id.tv_country_notice);

        // 안내 메세지는 한국어에서만 보여야하여 LanguageCode에 따라서 visible 유무 결정
        if (languageCode != null && !languageCode.equals(Locale.KOREA.getLanguage())) {
            countryNoticeText.setVisibility(View.GONE);
        }

        // 전체 푸시 영역은 언어 코드와 국가 코드가 모두 한국어 코드(또는 없음)일 때만 보임
        if (languageCode != null && !languageCode.equals(Locale.KOREA.getLanguage())) {
            allArea.setVisibility(View.GONE);
        } else if (countryCode != null && !countryCode.equals(Locale.KOREA.getCountry())) {
            allArea.setVisibility(View.GONE);
        }

        // Both manual rows share one listener, while the all, purchase and promotion rows share
        // the other, which adds the login check.
        manualArea.setOnTouchListener(manualTouchListener);
        manualSubArea.setOnTouchListener(manualTouchListener);

        // The tags go on the row areas, so the view passed to isSwitchAllowed from a touch carries
        // its PushType.
        manualArea.setTag(PushType.manual);
        manualSubArea.setTag(PushType.manual);

        allArea.setOnTouchListener(allTouchListener);
        purchaseArea.setOnTouchListener(allTouchListener);
        promotionArea.setOnTouchListener(allTouchListener);

        allArea.setTag(PushType.all);
        purchaseArea.setTag(PushType.purchase);
        promotionArea.setTag(PushType.promotion);

        startTimeEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(v);
            }
        });

        endTimeEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(v);
            }
        });

        // The theme is applied last, after every widget above has been inflated and found.
        Theme theme = AppPreferences.getInstance(getContext()).getTheme();
        new ThemeApplier((Activity) this.context, theme, view).apply();

    }

    /**
     * Opens a 24-hour picker that starts at the current time. The chosen time is zero-padded, so
     * hour 7 and minute 5 become 07:05. It is written into the tapped field and saved under the
     * start key when that field is the start field, or under the end key for any other view, and
     * the matching stored time field is updated too.
     */
    @Override
    public void showTimePicker(final View view) {
        Calendar c = Calendar.getInstance();

        TimePickerDialog timepickerdialog = new TimePickerDialog(getContext(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {

                        String h = (hour<10?"0":"")+hour;
                        String m = minute<10?"0"+minute :""+minute;

                        String strTime = h+":"+m;

                        ((EditText)view).setText(strTime);
                        if (view.getId() == R.id.et_etiquette_start_time) {
                            presenter.saveSetting("key_is_push_etiquette_start_time", strTime);
                            startTime = strTime;
                        } else {
                            presenter.saveSetting("key_is_push_etiquette_end_time", strTime);
                            endTime = strTime;
                        }

                        Toast.makeText(getContext(), context.getString(R.string.push_etiquette_time_saved), Toast.LENGTH_SHORT).show();
                    }
                },
                c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE),
                true);
        timepickerdialog.show();
    }

    /**
     * 입력된 값을 확인하여 자동 푸시 설정 여부 수정
     */
    @Override
    public void updateAutoPushState(boolean isPurchaseChecked, boolean isPromotionChecked, String countryCode){

        // Holds the result of the last bindSwitch call, which decides the outer area at the end of
        // the method.
        boolean isCanceled;
        // 로그인 및 자동 로그인 여부에 따라 자동 푸시 스위치 활성화
        if(!loginDone  || !autoLogin){
            // bindSwitch re-enables an allowed switch, so the switch is disabled again right after
            // to keep it locked while login or auto login is missing.
            isCanceled = bindSwitch(autoPushSwitch , PushType.auto, false);
            autoPushSwitch.setEnabled(false);
            autoPushSwitch.setClickable(false);
            setNormalPushSubAreaVisibile(GONE);
        } else {
            autoPushSwitch.setEnabled(true);
            autoPushSwitch.setClickable(true);
            if (!isPurchaseChecked && !isPromotionChecked) {
                isCanceled = bindSwitch(autoPushSwitch , PushType.auto, false);
                setNormalPushSubAreaVisibile(GONE);
            } else {
                isCanceled = bindSwitch(autoPushSwitch , PushType.auto, true);
                setNormalPushSubAreaVisibile(VISIBLE);

                // A null countryCode would throw here. Only the Korean country code also binds the
                // two sub-switches and shows their area, and in that case the promotion result
                // replaces the auto result in isCanceled.
                if(countryCode.equalsIgnoreCase(Locale.KOREA.getCountry())){
                    bindSwitch(autoPurchaseSwitch , PushType.purchase, isPurchaseChecked);
                    isCanceled = bindSwitch(autoPromotionSwitch , PushType.promotion, isPromotionChecked);

                    normalPushSubArea.setVisibility(View.VISIBLE);
                }else{
                    normalPushSubArea.setVisibility(View.GONE);
                }
            }
        }
        // The outer area stays hidden only when it is already hidden and the last bindSwitch
        // returned true; every other case shows it, so this method can reveal the area but never
        // hides a visible one.
        if (isCanceled && pushSettingArea.getVisibility() == View.GONE) {
            pushSettingArea.setVisibility(View.GONE);
        } else {
            pushSettingArea.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    @Override
    public void setLoginDone(boolean loginDone) {
        this.loginDone = loginDone;
    }

    @Override
    public void setNormalPushSubAreaVisibile(int visibile) {
        normalPushSubArea.setVisibility(visibile);
    }

    @Override
    public void setOnSingClickListener(OnSingleClickListener onSingClickListener) {
        clickListener = onSingClickListener;
    }

    /**
     * Both flag setters go through bindSwitch, so setting a flag this way does not fire
     * checkedChangeListener.
     */
    @Override
    public void setPushSettingAutoPromotionFlag(boolean toBoolean) {
        bindSwitch(autoPromotionSwitch , PushType.promotion, toBoolean);
    }

    @Override
    public void setPushSettingAutoPurchaseFlag(boolean toBoolean) {
        bindSwitch(autoPurchaseSwitch, PushType.purchase, toBoolean);
    }

    /**
     * The transition change is posted to the UI thread, so callers on other threads can use this
     * method.
     */
    @Override
    public void overrideTransition() {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((Activity) context).overridePendingTransition(R.anim.transition_enter , R.anim.transition_exit);
            }
        });
    }

    @Override
    public void setPresenter(PushSettingPresenter presenter) {

    }

    /**
     * Must be the first call on this view: it sets the presenter and the locale codes that
     * initViews and every listener read, then builds the views.
     */
    @Override
    public void initialize(PushSettingPresenter presenter, String countryCode, String languageCode) {
        this.presenter = presenter;
        this.countryCode = countryCode;
        this.languageCode = languageCode;
        initViews();
    }

}
