package com.garnotra.ec.base;

import android.os.Bundle;
import android.view.View;

/**
 * Presenter hooks shared by the screens. Each presenter overrides the ones its screen uses.
 */
public interface BasePresenter<T> {
    default void start(Bundle bundle) {
        initScreen(bundle);
    }

    default void initScreen(Bundle bundle) {
    }

    default void onViewClicked(View view) {
    }

    default void refreshScreen() {
    }

    default void showLoading() {
    }

    default void dismissLoading() {
    }

    default void setPushEnabled(boolean enabled) {
    }

    default void onDataChanged() {
    }

    default void finishView() {
    }

    default void onDialogConfirmed() {
    }
}
