/*
 * Declares the contract between the intro presenter and the intro screen, plus the enum of launch
 * sources. The presenter side covers the startup flow: network checks, locale, login, version
 * comparison, intent and link handling. The screen side exposes the dialogs, the loading bar and
 * the security-settings request code. IntroView implements the screen interface, and its dialog
 * buttons call back into presenter methods such as retryLoad, setAgreed and onDialogConfirmed.
 */
package com.garnotra.ec.intro;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.garnotra.ec.base.BaseActivity2;
import com.garnotra.ec.base.BasePresenter;
import com.garnotra.ec.base.BaseView;
import com.garnotra.ec.data.source.AppDataSource;
import com.garnotra.ec.dialog.AppDialog;

import language.LanguageOption;

import java.util.ArrayList;
import java.util.Locale;

public class IntroContract {
    interface IntroPresenter extends BasePresenter<BasePresenter> {
        IntroScreen getView();

        boolean restoreState(Bundle extras);

        boolean isIntroCompleted();

        void exitApp();

        void startMainScreen();

        void retryLoad();

        void handleIntent(Intent intent);

        void setDataSource(AppDataSource dataSource);

        void checkNetwork();

        boolean isNetworkAvailable();

        void setStartTime(long time);

        boolean shouldShowSplash();

        boolean handleUri(Uri uri);

        boolean isLocaleSupported(Locale locale, ArrayList<LanguageOption> options);

        boolean restoreSession(Bundle extras);

        void setProgress(int progress);

        long getElapsedTime();

        void setAgreed(boolean agreed);

        void restartApp();

        String getIntroImageUrl();

        boolean handleLink(int code, String link, BaseActivity2.ResultCallback callback);

        void onLoaded();

        void setPushEnabled(boolean enabled);

        int setFlags(boolean first, boolean second);

        void requestPermissions();

        boolean login(String id, String password);

        void applyLocale(Locale locale, ArrayList<LanguageOption> options);

        void onRetry();

        LanguageOption getLanguageOption(String language, String country);

        void setLoginSkipped(boolean skipped);

        boolean isInitialized();

        boolean isReady();

        /**
         * IntroView's confirm dialog calls this after setAgreed, so the agreement choice is
         * already stored when it runs.
         */
        void onDialogConfirmed();

        boolean isFirstRun();

        /**
         * Called by the message dialog's OK button before that dialog is dismissed.
         */
        void onDialogDismissed();

        boolean isSupportedSource(IntroContract.LaunchSource source);

        /**
         * IntroActivity checks this after returning from security settings to decide whether to
         * proceed.
         */
        boolean isDeviceSecure();

        boolean isLoggedIn();

        boolean isErrorCode(int code);

        boolean isValidCode(int code);

        /**
         * Called by the update alert's first button when its type is 2, right after
         * setLoginSkipped(true).
         */
        void resumeWork();

        void showLanguageSelection();

        boolean validate(String first, String second, Boolean flag);

        boolean isUpdateRequired();

        long compareVersion(String current, String latest);

        Intent getLaunchIntent();

        IntroContract.LaunchSource resolveSource(Intent intent);
    }

    interface IntroScreen extends BaseView<IntroPresenter> {
        /**
         * May return null, because the confirm dialog clears the view's field once either button
         * is pressed.
         */
        AppDialog getDialog();

        RelativeLayout getIntroLoadingBar();

        void showLanguageDialog(Locale locale);

        void showConfirmDialog();

        void showNetworkDialog();

        void finishActivity();

        void showUpdateDialog(String message);

        /**
         * The image URL comes from the presenter's getIntroImageUrl; a null or empty URL shows the
         * bundled default image.
         */
        void loadImage();

        void showSecuritySettingsDialog();

        void showRestartDialog();

        void showMessageDialog(String message);

        void hideLoading();

        void showRetryDialog();

        void showAlertDialog(String message, int type);

        /**
         * The request code for the security settings screen; IntroActivity compares
         * onActivityResult's request code against it.
         */
        int getSecureintent();

        void showExitDialog(String message);

        void showLoading();

        void showQuitDialog();

        void showFinishDialog(String message);
    }

    /**
     * Each launch origin carries a fixed index from 0 to 3 in declaration order, read through
     * getIndex.
     */
    public static enum LaunchSource {
        NOBUNDLE(0),
        FCM(1),
        SCHEME(2),
        LOGIN_ACTION_EVENT(3);

        /**
         * Set once by the constructor and never changed afterwards.
         */
        private int index;

        private LaunchSource(int index) {
            this.index = index;
        }

        public int getIndex() {
            return this.index;
        }
    }
}
