/*
 * Deprecated listener whose single callback has an empty default body, so implementers may ignore
 * it; it also carries a 500 ms refresh-click debounce constant.
 */
package com.navercorp.android.selective.livecommerceviewer.prismplayer.pip

import androidx.lifecycle.LiveData
import livestatus.LiveStatus

@Deprecated("제거예정")
interface PipStateListener {

    /**
     * Pip 업데이트
     */
    fun onStateChanged(
        liveStatus: LiveData<LiveStatus>,
        standByImage: LiveData<Pair<String, Boolean>>,
        pipMode: LiveData<Boolean>
    ) {
    }

    companion object {
        const val REFRESH_CLICK_DEBOUNCE_MILLI: Long = 500
    }
}
