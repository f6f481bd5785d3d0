package com.navercorp.android.selective.livecommerceviewer.model.agreements

/** The action that asked for the viewer's terms (and login) before it runs. */
enum class ShoppingLiveViewerAgreementFragmentStartType {
    SHARE, ALARM
}
