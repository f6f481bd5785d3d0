/*
 * Optional hooks for page start and finish, JSON messages and loaded URLs; each one does nothing
 * by default.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.webviewprovider

interface WebViewCallback {
    fun onPageStarted() {}
    fun onPageFinished() {}
    fun onJsonMessage(json: String) {}
    fun onUrlLoaded(url: String) {}
}
