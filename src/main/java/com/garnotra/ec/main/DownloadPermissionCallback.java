/*
 * Starts or abandons a popup download once the storage-permission request has a result. A granted
 * result passes the stored URL and Content-Disposition to PresenterChromeClient.startDownloadFile.
 * A denied result closes the newest popup web view, if one can be found in the container, and then
 * shows a permission-denied toast. DownloadStartListener builds a new instance for each download
 * attempt and registers it with the activity before permissions are checked.
 */
package com.garnotra.ec.main;

import static com.garnotra.ec.main.MainPresenter.getContext;
import static com.garnotra.ec.main.MainPresenter.getView;

import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garnotra.ec.base.BaseActivity2;
import com.garnotra.ec.webview.MyWebView;

import resources.R;

/**
 * 다운로드 권한 요청 결과에 따라 다운로드를 수행한다. (Android Permission 제어)
 */
class DownloadPermissionCallback implements BaseActivity2.ResultCallback {
    /**
     * The listener is the only route back to the chrome client, and through it to the presenter's
     * view and context.
     */
    final DownloadStartListener downloadListener;
    final String url;
    final String contentDisposition;

    /**
     * 다운로드에 필요한 값을 전달할 수 있도록 생성자 구현.
     * @param downloadListener 다운로드 리스너
     * @param url 다운로드 URL
     * @param contentDisposition ContentDisposition 형태, filename 파싱 수행
     */
    DownloadPermissionCallback(DownloadStartListener downloadListener, String url, String contentDisposition) {
        this.downloadListener = downloadListener;
        this.url = url;
        this.contentDisposition = contentDisposition;
    }

    @Override
    public void onResult(Boolean result) {
        // result is a boxed Boolean, so a null argument would throw on unboxing here.
        if (result) {
            PresenterChromeClient.startDownloadFile(downloadListener.chromeClient, url, contentDisposition);
        } else {
            // The last entry of the popup list is read only when the web view container has at
            // least one child, so the list is assumed non-empty in that case.
            if (getView(downloadListener.chromeClient.presenter).getWebViewContainer().getChildCount() > 0) {
                RelativeLayout rl = (RelativeLayout) getView(downloadListener.chromeClient.presenter)
                        .getNewWebViewList().get(getView(downloadListener.chromeClient.presenter).getNewWebViewList().size() - 1);
                RelativeLayout rl1 = null;
                MyWebView newWebView = null;
                // The popup's MyWebView is expected at child 0 of child 1 of child 0 of the last
                // list entry. Each level is null-checked, so a different layout just skips the
                // close and still shows the toast.
                rl1 = (RelativeLayout) rl.getChildAt(0);
                if (rl1 != null) {
                    rl1 = (RelativeLayout) rl1.getChildAt(1);
                    if (rl1 != null) {
                        newWebView = (MyWebView) rl1.getChildAt(0);
                    }
                }
                if (newWebView != null)
                    downloadListener.chromeClient.onCloseWindow(newWebView);
            }
            Toast.makeText(getContext(downloadListener.chromeClient.presenter), getContext(downloadListener.chromeClient.presenter).getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
        }
    }
}
