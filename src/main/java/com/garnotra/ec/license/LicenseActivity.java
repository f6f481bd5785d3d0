/*
 * Shows the library licence text as the whole screen: a single TextView holding the license_text
 * string, created after the base activity's onCreate.
 */
package com.garnotra.ec.license;

import android.os.Bundle;
import android.widget.TextView;

import com.garnotra.ec.base.BaseActivity2;

import res.R;

/**
 * The licences of the libraries the app uses.
 */
public class LicenseActivity extends BaseActivity2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.license_text);
        setContentView(text);
    }
}
