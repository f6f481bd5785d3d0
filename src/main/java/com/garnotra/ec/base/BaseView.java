/*
 * Pairs a screen's view with its presenter P; initView only forwards to initViews, the hook
 * implementers override.
 */
package com.garnotra.ec.base;

import com.garnotra.ec.utils.OnSingleClickListener;

public interface BaseView<P> {
    void setOnSingClickListener(OnSingleClickListener singleClickListener);

    void setPresenter(P presenter);

    default void initView() {
        initViews();
    }

    default void initViews() {
    }
}
