/*
 * Holds a live status and extra pushed in from outside rather than fetched: a Param sent through
 * command, or a direct update call, writes both into the base provider's current values and then
 * publishes them. onStart starts nothing.
 */
package com.naver.prismplayer.live

import com.naver.prismplayer.Media as Media2
import com.naver.prismplayer.logger.Logger2

class MutableLiveProvider : BaseLiveProvider() {
    companion object {
        private const val TAG = "MutableLiveProvider"

        const val ACTION_UPDATE_LIVE_STATUS = "ACTION_UPDATE_LIVE_STATUS"
    }

    data class Param(
            val liveStatus: LiveStatus? = null,
            val extra: Any? = null
    )

    /**
     * The setter compares by identity, so an equal but distinct status object is still written.
     */
    private var liveStatus: LiveStatus? = null
        get() = currentStatus
        set(value) {
            if (field !== value) {
                field = value
                currentStatus = value
            }
        }

    private var extra: Any? = null
        get() = currentExtra
        set(value) {
            if (field != value) {
                field = value
                currentExtra = value
            }
        }

    override fun onStart(media: Media2) {
        // do nothing
    }

    override fun command(action: String, argument: Any?) {
        Logger2.e(TAG, "command: `$action`")
        when (action) {
            // Arguments that are not a Param are ignored without error.
            ACTION_UPDATE_LIVE_STATUS ->
                (argument as? Param)?.run { update(liveStatus, extra) }
        }
    }

    override fun update() {
        Logger2.e(TAG, "update: liveStatus=$currentStatus, extra=$currentExtra")
        publish()
    }

    /**
     * Both values are always overwritten, so omitted arguments reset them to null before
     * publishing.
     */
    fun update(liveStatus: LiveStatus? = null, extra: Any? = null) {
        Logger2.e(TAG, "updateLiveStatus: status=$liveStatus, extra=$extra")
        this.liveStatus = liveStatus
        this.extra = extra
        update()
    }
}
