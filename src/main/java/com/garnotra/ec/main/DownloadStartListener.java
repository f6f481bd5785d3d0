/*
 * Decides whether a download started in a popup web view needs a storage-permission request first.
 * On API 23 and above it registers a DownloadPermissionCallback with the activity. It starts the
 * download at once only when checkPermissions reports the permissions are already held; otherwise
 * the callback finishes the job once the user answers. Below API 23 the download is enqueued
 * directly.
 */
package com.garnotra.ec.main;

import static com.garnotra.ec.main.MainPresenter.getContext;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Build;
import android.webkit.DownloadListener;

import com.garnotra.ec.base.BaseActivity2;

/**
 * 단말 다운로드 기능 제어
 */
class DownloadStartListener implements DownloadListener {
    final PresenterChromeClient chromeClient;

    DownloadStartListener(PresenterChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onDownloadStart(final String url, final String userAgent, final String contentDisposition,
                                String mimetype, long contentLength) {
        // Runtime permissions only exist from API level 23; older devices grant them at install
        // time.
        if (Build.VERSION.SDK_INT >= 23) {
            ((BaseActivity2) getContext(chromeClient.presenter)).setDownloadPermissionCallback(new DownloadPermissionCallback(this, url, contentDisposition));
            String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (((BaseActivity2) getContext(chromeClient.presenter)).checkPermissions(permissions)) {
                PresenterChromeClient.startDownloadFile(chromeClient, url, contentDisposition);
            }
        } else {
            PresenterChromeClient.startDownloadFile(chromeClient, url, contentDisposition);
        }
    }
}
