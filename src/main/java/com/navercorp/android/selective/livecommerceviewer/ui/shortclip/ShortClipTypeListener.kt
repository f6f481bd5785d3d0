/*
 * Callback interface reporting which PollingType a user selected.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip

interface ShortClipTypeListener {
    fun onTypeSelected(type: PollingType)
}
