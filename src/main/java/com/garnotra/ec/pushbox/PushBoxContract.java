/*
 * Declares what the push box presenter and its screen ask of each other. The activity builds the
 * presenter and forwards its intent extras through onCreate. The presenter then drives the view
 * through PushBoxViewContract. The view hands over the shown tab's back-press handling through
 * setListener and reads it back with getListener.
 */
package com.garnotra.ec.pushbox;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.garnotra.ec.base.BaseListFragment;
import com.garnotra.ec.base.BaseView;
import com.garnotra.ec.pushbox.controler.PushBoxController;

/**
 * Pairs the push box screen with its presenter.
 */
public class PushBoxContract {
    public interface PushBoxPresenterContract {
        void onCreate(Bundle extras);

        void init();

        void prepareActivity();

        void closeActivity();

        void handleIntentExtras(Bundle extras);

        void loadMallNews();

        void loadNormalBox();

        void onFragmentLoaded(String type);

        MallNewsFragment getMallNewsFragment();

        PushBoxListFragment getNormalFragment();

        PushBoxController getController();

        /**
         * The activity sets this to the listener of the fragment it has just shown, and asks that
         * listener first on each back press.
         */
        void setListener(BaseListFragment.BaseListListener listener);

        BaseListFragment.BaseListListener getListener();

        void setPageIndex(int position);

        int getPageIndex();

        void showMallNewsTab();

        void showNormalTab();

        void onClick(View view);

        void showMessage(String message);

        /**
         * The outcome arrives through the callback as a boolean rather than as a return value.
         */
        void requestPushMileage(String pushSeq, String keyValue, PushBoxAdapter.ResultCallback callback);

        void updatePushSetting(boolean isManual, boolean autoLogin, String tag);

        void requestPushSetting(boolean enable);

        void updateAlarmSetting();

        void openPushSettings();
    }

    public interface PushBoxViewContract extends BaseView<PushBoxPresenterContract> {
        void showToast(String message);

        void showResultMessage(String message);

        void showErrorMessage(String message);

        /** The switch that turns the pushes on from the push box when they are all off. */
        SwitchCompat getCbPushBox();

        /**
         * The activity passes this int straight to setVisibility, so it takes View.VISIBLE,
         * View.INVISIBLE or View.GONE.
         */
        void setPushBoxAlarmSetting(int visibility);

        void setPushBoxTabVisible(int visibility);

        void showMallNewsTab();

        void showNormalTab();

        /** Back button and close button visibility, by who opened the push box. */
        void setViewVisibility(int backVisibility, int closeVisibility, String callTo);
    }
}
