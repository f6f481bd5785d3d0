/*
 * Child 0 is always the close button that setPresenter adds; each show method removes every row
 * after it and then appends its own, so one result shows at a time. setPresenter must therefore
 * run before any show method; CouponPresenter's constructor calls it.
 */
package com.garnotra.ec.coupon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnotra.ec.common.CommonErrorCode;

import org.json.JSONArray;
import org.json.JSONObject;

import res.R;

/**
 * The coupon box: a close button and one row per coupon (name and discount), or a message.
 */
public class CouponView extends LinearLayout implements CouponContract.CouponView2 {
    public CouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public void setPresenter(CouponContract.Presenter presenter) {
        // Clears first, so calling it again leaves one close button, not two.
        removeAllViews();
        TextView close = row(getContext().getString(R.string.button_close));
        close.setId(R.id.btn_close);
        close.setOnClickListener(v -> presenter.close());
    }

    private TextView row(String text) {
        TextView row = new TextView(getContext());
        row.setText(text);
        addView(row);
        return row;
    }

    private void clearRows() {
        // Example: with the close button and three rows the count is 4, so the three rows go; with
        // only the button, none go.
        removeViews(1, getChildCount() - 1);
    }

    @Override
    public void showCoupons(JSONArray coupons) {
        clearRows();
        for (int i = 0; coupons != null && i < coupons.length(); i++) {
            JSONObject coupon = coupons.optJSONObject(i);
            row(coupon.optString("name") + " " + coupon.optString("discount"));
        }
        // Only the close button left means no row was added, as for a null or empty array.
        if (getChildCount() == 1) row(getContext().getString(R.string.coupon_empty));
    }

    @Override
    public void showLoginRequired() {
        clearRows();
        row(getContext().getString(R.string.coupon_login_required));
    }

    @Override
    public void showError(CommonErrorCode error) {
        clearRows();
        row(getContext().getString(R.string.setting_error, error.getCode()));
    }
}
