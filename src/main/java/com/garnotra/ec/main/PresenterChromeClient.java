/*
 * Connects page-level WebView events to the presenter's view. It creates popup windows and
 * attaches a PopupWebViewClient and a DownloadStartListener to each. It forwards JavaScript
 * alerts, confirms, console output and progress to the view. Downloads are enqueued with
 * DownloadManager after a file name is worked out. File chooser requests store the WebView
 * callback in the presenter, then open the chooser or wait for a permission answer.
 * DownloadStartListener, DownloadPermissionCallback and FileChooserPermissionCallback call back
 * into it.
 */
package com.garnotra.ec.main;

import static com.garnotra.ec.main.MainPresenter.getContext;
import static com.garnotra.ec.main.MainPresenter.getDataManager;
import static com.garnotra.ec.main.MainPresenter.getView;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.garnotra.ec.data.source.AppDataSource;
import com.garnotra.ec.webview.CafeWebViewClient;
import com.garnotra.ec.webview.MyWebView;

import java.io.File;
import java.util.List;

class PresenterChromeClient extends WebChromeClient {
    final MainPresenter presenter;

    PresenterChromeClient(MainPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 다운로드 매니저로 파일을 내려받고 열려 있는 팝업 웹뷰를 닫는다.
     */
    private void enqueueDownload(String url, String contentDisposition) {
        MimeTypeMap mime_type_map = MimeTypeMap.getSingleton();
        DownloadManager download_manager = (DownloadManager) getContext(presenter).getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        String fileName = uri.getLastPathSegment();

        int index = contentDisposition.toLowerCase().lastIndexOf("filename=");

        if (index >= 0) {
            fileName = contentDisposition.substring(index + 9);
            int semicolonIndex = fileName.lastIndexOf(";");
            if (semicolonIndex > 0) {
                fileName = fileName.substring(0, semicolonIndex);
            }
            fileName = fileName.trim().replace("\"", "");
        }
        if (fileName != null) {
            fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
        }
        if (fileName == null || fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")) {
            fileName = URLUtil.guessFileName(url, null, null);
        }
        // The extension is the text after the last dot, and a name with no dot keeps the whole
        // name. The MIME type is looked up in lowercase and may be null.
        String file_extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
        String file_mime_type = mime_type_map.getMimeTypeFromExtension(file_extension.toLowerCase());

        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(fileName);
        request.setDescription(url);

        request.setMimeType(file_mime_type);

        // Files go to the public Downloads folder, and the folder is created before enqueueing.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);


        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        download_manager.enqueue(request);
        // Marks a pending download so downloadReceiver shows a result toast instead of opening the
        // download list.
        presenter.downloadPending = true;

        // The newest popup is closed through the same child lookup as the denied-permission path
        // in DownloadPermissionCallback.
        if (getView(presenter).getWebViewContainer().getChildCount() > 0) {
            RelativeLayout rl = (RelativeLayout) getView(presenter).getNewWebViewList().get(getView(presenter).getNewWebViewList().size() - 1);
            RelativeLayout rl1 = null;
            MyWebView newWebView = null;
            rl1 = (RelativeLayout) rl.getChildAt(0);
            if (rl1 != null) {
                rl1 = (RelativeLayout) rl1.getChildAt(1);
                if (rl1 != null) {
                    newWebView = (MyWebView) rl1.getChildAt(0);
                }
            }
            if (newWebView != null)
                onCloseWindow(newWebView);
        }
    }

    private void setupDownloadListener(MyWebView popupWebView) {
        popupWebView.setDownloadListener(new DownloadStartListener(this));
    }

    private CafeWebViewClient createPopupWebViewClient(WebView view) {
        return new PopupWebViewClient(this, view.getContext());
    }

    /**
     * Creates the popup through the view and adds it to the layout before attaching the download
     * listener, a PopupWebViewClient and this chrome client, so popup pages get the same handling.
     */
    public MyWebView createPopupWindow(WebView webView) {
        MyWebView popupWebView = getView(presenter).createPopupWebView();
        getView(presenter).addPopupWebView(popupWebView);
        setupDownloadListener(popupWebView);
        popupWebView.setWebViewClient(createPopupWebViewClient(webView));
        popupWebView.setWebChromeClient(this);
        return popupWebView;
    }

    @Override
    public void onCloseWindow(WebView window) {
        // Closing is done by the view on its current popup; the window argument only goes to the
        // base class.
        getView(presenter).closePopupWindow();
        super.onCloseWindow(window);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // In debug mode each console message is shown on screen with its line number and source.
        if (getDataManager(presenter).isDebugMode()) {
            getView(presenter).setConsoleTextview("console_msg : " + consoleMessage.message() + " -- From line "
                    + consoleMessage.lineNumber() + " of "
                    + consoleMessage.sourceId());
        }
        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * onCreateWindow 콜을 통해 신규 Window를 생성할때에 Layout에 해당 Window를 붙여준다.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // When the opener's URL path has one specific preview-page segment, the new window is a
        // bare WebView that is never added to the layout. ProductLinkWebViewClient hands its
        // product links to WebRedirector. Any other window gets progress forced to 100 and a
        // visible popup. Setting the transport's web view and sending resultMsg is how WebView
        // receives the new window.
        String paymentUrl = view.getUrl();
        if (paymentUrl != null && !paymentUrl.isEmpty()) {
            Uri uri = Uri.parse(paymentUrl);
            List<String> params = uri.getPathSegments();
            if (params.contains("naver_lives_preview.html") || params.contains("naver_lives_preview")) {
                WebView nWebView = new WebView(view.getContext());
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(nWebView);
                resultMsg.sendToTarget();
                nWebView.setWebViewClient(new ProductLinkWebViewClient(this));
                return true;
            }
        }

        onProgressChanged(view, 100);

        MyWebView popupWebView = createPopupWindow(view);
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(popupWebView);
        resultMsg.sendToTarget();
        return true;
    }

    /**
     * Alert/Confirm/Prompt 다이얼로그가 호출되기 전에 호출
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {


        // Returning true tells WebView the app shows the dialog, so the view must confirm or
        // cancel the JsResult or the page stays blocked.
        getView(presenter).showAlert(url, message, result);

        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

        getView(presenter).showConfirm(message, result);
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {

        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        getView(presenter).setProgress(newProgress);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        // The WebView callback is stored before any branch so handleFileChooserResult can answer
        // it later. On API 23 and above, the chooser opens only if permissions are already held;
        // otherwise false is returned and FileChooserPermissionCallback opens the chooser once
        // permission is granted. Below 23, a stored preference flag decides, and without it the
        // permission dialog is shown.
        MainPresenter.setFilePathCallback(presenter, filePathCallback);
        if (Build.VERSION.SDK_INT >= 23) {
            ((ContentDialogItem) getContext(presenter)).setFileChooserCallback(new FileChooserPermissionCallback(this));

            String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (((ContentDialogItem) getContext(presenter)).checkPermissions(permissions)) {
                presenter.openImageChooser();
                return true;
            } else {
                return false;
            }
        } else {
            if ((boolean) getDataManager(presenter).getPreference(Manifest.permission.READ_EXTERNAL_STORAGE,
                    AppDataSource.PrefType.BOOLEAN)) {
                presenter.openImageChooser();
                return true;
            } else {
                getView(presenter).showStoragePermissionDialog(new StoragePermissionDialogListener(this));
            }
        }
        return false;
    }

    /**
     * Static entry point the download listener and permission callback use to reach the private
     * enqueueDownload.
     */
    static void startDownloadFile(PresenterChromeClient chromeClient, String url, String contentDisposition) {
        chromeClient.enqueueDownload(url, contentDisposition);
    }
}
