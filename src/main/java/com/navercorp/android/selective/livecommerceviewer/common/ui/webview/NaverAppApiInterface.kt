package com.navercorp.android.selective.livecommerceviewer.common.ui.webview

/** The "naverappapi" object pages of the viewer's web views find (it offers no calls yet). */
class NaverAppApiInterface
