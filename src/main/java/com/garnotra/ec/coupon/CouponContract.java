package com.garnotra.ec.coupon;

import android.os.Bundle;

import com.garnotra.ec.common.CommonErrorCode;

import org.json.JSONArray;

/**
 * Pairs the coupon box view with its presenter.
 */
public class CouponContract {
    public interface Presenter {
        void start(Bundle extras);

        void refresh();

        void close();
    }

    /** The view with id coupon_view. */
    public interface CouponView2 {
        void setPresenter(Presenter presenter);

        void showCoupons(JSONArray coupons);

        void showLoginRequired();

        void showError(CommonErrorCode error);
    }
}
