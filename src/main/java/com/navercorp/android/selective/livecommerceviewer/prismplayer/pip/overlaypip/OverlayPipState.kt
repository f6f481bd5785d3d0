/*
 * Keeps one process-wide record of the back info for the overlay picture-in-picture viewer, which
 * callers set, read and clear through this single object. The viewer check is true only when the
 * pip checker is enabled, a record is stored and its viewerId equals the given one. The standby
 * check only reads the player held in the stored record.
 */
package com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.overlaypip

import android.annotation.SuppressLint
import com.navercorp.android.selective.livecommerceviewer.prismplayer.isStandbyPlayer
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.manager.PipManager

object OverlayPipState {

    @SuppressLint("StaticFieldLeak")
    var pipBackInfo: OverlayPipBackInfo? = null
        private set

    fun clearPipBackInfo() {
        this.pipBackInfo = null
    }

    /**
     * @param viewerId: PipState 기록된 viewerId와 현재 viewerId가 같으면 현재 PIP임.
     */
    @Deprecated("사용금지, IShoppingLiveViewerDataUpdateListener 의 onUpdateIsOverlayPip() 사용해주세요")
    fun isPipViewer(viewerId: Long?): Boolean {
        if (!PipManager.pipChecker.isEnabled()) {
            return false
        }

        if (this.pipBackInfo == null) {
            return false
        }

        // A viewerId matches only the id inside the currently stored record, so clearing the
        // record turns every viewer check false.
        return viewerId == this.pipBackInfo?.viewerId
    }

    fun isStandbyPlayerShowing(): Boolean {
        // Comparing with true makes a missing record or missing player read as false instead of
        // null.
        return this.pipBackInfo?.prismPlayer?.isStandbyPlayer() == true
    }

    fun setPipBackInfo(info: OverlayPipBackInfo) {
        this.pipBackInfo = info
    }
}
