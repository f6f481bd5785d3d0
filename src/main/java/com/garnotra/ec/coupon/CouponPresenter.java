/*
 * Chooses what the coupon view shows: a login prompt when isLoggedIn is false, otherwise the
 * server's coupons or its error. The constructor registers itself with the view, which builds its
 * close button then, and start ignores its extras and runs refresh. Every path dismisses the
 * loading dialog before updating the view.
 */
package com.garnotra.ec.coupon;

import android.os.Bundle;

import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.data.source.AppDataSource;
import com.garnotra.ec.network.ApiCallbacks;
import com.garnotra.ec.utils.AppUtils;

import org.json.JSONObject;

import preferences.AppPreferences;

/**
 * The coupon box: the member's coupons from the server, or the login request when no one is logged in.
 */
public class CouponPresenter implements CouponContract.Presenter {
    private final CouponActivity activity;
    private final AppDataSource dataSource;
    private final CouponContract.CouponView2 view;

    public CouponPresenter(CouponActivity activity, AppDataSource dataSource, CouponContract.CouponView2 view) {
        this.activity = activity;
        this.dataSource = dataSource;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start(Bundle extras) {
        refresh();
    }

    @Override
    public void refresh() {
        if (!dataSource.isLoggedIn()) {
            AppUtils.getInstance().dismissLoadingDialog();
            view.showLoginRequired();
            // Returns before any request, so while logged out the coupon API is never called.
            return;
        }
        AppPreferences.getInstance(dataSource).requestCoupons(new ApiCallbacks.NetworkCallback() {
            @Override
            public void onSuccess(Object result) {
                AppUtils.getInstance().dismissLoadingDialog();
                // A missing "coupons" array passes null, which the view turns into its empty
                // message.
                view.showCoupons(((JSONObject) result).optJSONArray("coupons"));
            }

            @Override
            public void onError(CommonErrorCode error) {
                AppUtils.getInstance().dismissLoadingDialog();
                view.showError(error);
            }
        });
    }

    @Override
    public void close() {
        // Closing goes through the activity's back press, with whatever handling it has.
        activity.onBackPressed();
    }
}
