package com.navercorp.android.selective.livecommerceviewer.tools

/** Keys of what the viewer keeps in its preferences. */
object ViewerPreferenceKey {
    /** The user's answer to the viewer's terms. */
    fun viewerAgreementKey(): String = "viewer_agreement"
}
