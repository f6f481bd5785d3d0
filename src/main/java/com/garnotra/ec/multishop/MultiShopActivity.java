/*
 * Builds a vertical list in code and fills it with one row per mall from requestMalls, each
 * showing "name (domain)". Tapping a row stores a pending item that calls savePreference with the
 * mall's mall_id and domain on the SettingActivity presenter, then finishes. When the screen is
 * destroyed with a pending item stored, a local "setting_view" broadcast is sent so the settings
 * screen can run it.
 */
package com.garnotra.ec.multishop;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garnotra.ec.base.BaseActivity2;
import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.network.ApiCallbacks;
import com.garnotra.ec.setting.SettingActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import preferences.AppPreferences;

/**
 * The malls the app can move to. A chosen mall is left to the settings screen under this one,
 * which changes to it once this screen is gone ("setting_view" broadcast).
 */
public class MultiShopActivity extends BaseActivity2 {
    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        setContentView(list);
        AppPreferences.getInstance(getDataSource()).requestMalls(new ApiCallbacks.NetworkCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONArray malls = ((JSONObject) result).optJSONArray("malls");
                // A missing "malls" array or a failed request leaves the list empty.
                for (int i = 0; malls != null && i < malls.length(); i++) addMall(malls.optJSONObject(i));
            }

            @Override
            public void onError(CommonErrorCode error) {
            }
        });
    }

    private void addMall(JSONObject mall) {
        TextView row = new TextView(this);
        row.setText(mall.optString("name") + " (" + mall.optString("domain") + ")");
        row.setOnClickListener(v -> {
            // The pending item casts the activity it is given to SettingActivity, so whoever runs
            // it must pass that screen.
            setPendingItem(activity -> ((SettingActivity) activity).getPresenter().savePreference(mall.optString("mall_id"), mall.optString("domain")));
            finish();
        });
        list.addView(row);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The broadcast goes out only when a row was tapped, after this screen's own teardown.
        if (getPendingItem() != null) LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("setting_view"));
    }
}
