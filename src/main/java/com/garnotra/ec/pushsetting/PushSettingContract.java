/*
 * Declares the contract between the push-setting screen and its presenter. PushType names each
 * push setting with a fixed integer index. The presenter interface saves settings and decides
 * which switches may change, and the view interface lets the presenter drive switches, visible
 * areas and dialogs. The view holds a presenter reference and calls back into it from its
 * listeners, while the presenter reaches the view's widgets through the getters. SettingsView and
 * Presenter are empty aliases of the two interfaces.
 */
package com.garnotra.ec.pushsetting;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.garnotra.ec.base.BasePresenter;
import com.garnotra.ec.base.BaseView;
import com.garnotra.ec.dialog.AppDialog;
import com.garnotra.ec.network.ApiCallbacks;

public class PushSettingContract
{
    /**
     * Each constant carries an index passed to its constructor: manual through etiquette use 0 to
     * 5, while all and old sit apart at 10 and 100, so an index is not the constant's ordinal
     * position.
     */
    public enum PushType
    {
        manual(0),
        purchase(1),
        promotion(2),
        auto(3),
        popup(4),
        etiquette(5),
        all(10),
        old(100);

        /**
         * Equals the count of the six constants indexed 0 to 5, not values().length, which is
         * eight.
         */
        public static final int SIZE = 6;
        private int index;

        private PushType(int index)
        {
            this.index = index;
        }

        public int getIndex()
        {
            return this.index;
        }
    }

    public interface PushSettingPresenter extends BasePresenter<BasePresenter>
    {
        public abstract int getSettingVersion();
        public abstract void setSettingIndex(int index);
        public abstract void saveSetting(String key, String value);
        public abstract void updatePushSetting(PushType type, boolean isManualPushAllowed, boolean isAutoPushPurchaseAllowed, boolean isAutoPushPromotionAllowed);
        /**
         * The returned String is what the view's applyPushSetting hands back to its caller as the
         * message for that change.
         */
        public abstract String savePushSetting(PushType type, boolean isAllowed);
        public abstract void requestSettingUpdate(ApiCallbacks.NetworkCallback networkCallback, boolean isAllowed, boolean isPurchaseAllowed, boolean isPromotionAllowed);
        public abstract void showAlertMessage(int requestCode, String response, View v);
        /**
         * Receives a view rather than a PushType; the view tags its switches and touch areas with
         * their PushType before passing them here.
         */
        public abstract boolean isSwitchAllowed(View switchView);
        public abstract boolean onCancelConfirmed();
    }

    public interface PushSettingViewContract extends BaseView<PushSettingPresenter>
    {
        public abstract void initialize(PushSettingPresenter presenter, String countryCode, String languageCode);
        public abstract String applyPushSetting(PushType pushType, boolean isChecked, boolean isPurchaseChecked, boolean isPromotionChecked, String countryCode);
        public abstract boolean bindSwitch(SwitchCompat switchCompat, PushType pushType, boolean isAllowed);
        public abstract void updatePushState(boolean isAllowed, boolean isPopup, boolean isEtiquetteAllowed, String startTime, String endTime);
        public abstract void updateAutoPushState(boolean isPurchaseChecked, boolean isPromotionChecked, String countryCode);
        void setNormalPushSubAreaVisibile(int visibile);
        void setAutoLogin(boolean autoLogin);
        void setLoginDone(boolean loginDone);
        void setPushSettingAutoPromotionFlag(boolean toBoolean);
        void setPushSettingAutoPurchaseFlag(boolean toBoolean);
        void overrideTransition();

        RelativeLayout getmRlNormalPushSubArea();
        SwitchCompat getCbManualPush();
        SwitchCompat getCbAutoPush();
        SwitchCompat getCbAutoPurchasePush();
        SwitchCompat getCbAutoPromotionPush();
        void showErrorDialog();
        void showMessageDialog(String message);
        void showCloseConfirmDialog();
        AppDialog getDialog();
        AppDialog getcafe24Dialog();
        void showTimePicker(View v);
    }

    /** The names the activity and the presenter class use for the two sides. */
    public interface SettingsView extends PushSettingViewContract {}
    public interface Presenter extends PushSettingPresenter {}

}
