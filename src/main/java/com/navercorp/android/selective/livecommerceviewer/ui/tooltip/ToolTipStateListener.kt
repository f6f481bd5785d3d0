/*
 * Declares the callbacks through which tooltip state is pushed in: reset and clear, plus setters
 * for extra results, write mode, page selection, orientation and landscape support, AR live
 * visibility, layout toggling, live status and alarm status.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.tooltip

import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveExtraResult
import livestatus.LiveStatus

interface ToolTipStateListener {
    fun reset()

    fun clear()

    fun setExtraResult(extraResult: ShoppingLiveExtraResult?)

    fun setWriteMode(writeMode: Boolean)

    fun setLandscapeScheme(isLandscapeScheme: Boolean)

    fun setPageSelected(pageSelected: Boolean)

    fun setLandscape(isLandscape: Boolean)

    fun setLandscapePossible(isLandscapePossible: Boolean)

    fun setArLiveVisibility(arLiveVisibility: Boolean)

    fun setLayoutToggled(layoutToggled: Boolean)

    fun setLiveStatus(liveStatus: LiveStatus?)

    fun setAlarmStatus(alarmStatus: Boolean?)
}
