/*
 * Reads the id and password fields when the login button is tapped and passes them to
 * AppPreferences.login. On success the screen closes with RESULT_OK; on error it stays open and
 * shows the login_failed toast, so the user can correct the fields and tap again.
 */
package com.garnotra.ec.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.garnotra.ec.base.BaseActivity2;
import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.network.ApiCallbacks;

import preferences.AppPreferences;
import res.R;

/**
 * Sign-in to the shop. Opened for a result (request code 1); a sign-in returns "login_update".
 */
public class LoginActivity extends BaseActivity2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    private void login() {
        String id = ((EditText) findViewById(R.id.et_login_id)).getText().toString();
        String password = ((EditText) findViewById(R.id.et_login_password)).getText().toString();
        AppPreferences.getInstance(getDataSource()).login(id, password, new ApiCallbacks.NetworkCallback() {
            @Override
            public void onSuccess(Object result) {
                // setResult comes before finish() so the result is already set when the screen
                // closes, and the caller reads the true "login_update" extra from it.
                setResult(RESULT_OK, new Intent().putExtra("login_update", true));
                finish();
            }

            @Override
            public void onError(CommonErrorCode error) {
                Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
