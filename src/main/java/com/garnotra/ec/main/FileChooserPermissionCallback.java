/*
 * Completes a file-chooser request after the storage-permission answer: granted opens the
 * presenter's image chooser, denied shows a permission-denied toast.
 * PresenterChromeClient.onShowFileChooser registers it before checking permissions.
 */
package com.garnotra.ec.main;

import static com.garnotra.ec.main.MainPresenter.getContext;

import android.widget.Toast;

import com.garnotra.ec.base.BaseActivity2;

import resources.R;

/**
 * 파일 선택 권한 요청 결과를 처리한다 (Android Permission 제어)
 */
class FileChooserPermissionCallback implements BaseActivity2.ResultCallback {
    final PresenterChromeClient chromeClient;

    FileChooserPermissionCallback(PresenterChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    @Override
    public void onResult(Boolean result) {
        if (result) {
            // openImageChooser answers the WebView later through handleFileChooserResult, using
            // the filePathCallback stored in onShowFileChooser.
            chromeClient.presenter.openImageChooser();
        } else {
            Toast.makeText(getContext(chromeClient.presenter), getContext(chromeClient.presenter).getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
        }
    }
}
