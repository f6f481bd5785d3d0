/*
 * Represents the direction of a horizontal flick between viewers and sends the matching ACE log
 * event, picking the event family by whether the request is live, replay or short clip.
 */
package com.navercorp.android.selective.livecommerceviewer.model

import com.navercorp.android.selective.livecommerceviewer.model.ace.ShoppingLiveViewerAceEvent
import com.navercorp.android.selective.livecommerceviewer.tools.AceEventLogger

enum class ShoppingLiveViewerFlickingDirection {
    LEFT,
    RIGHT,
    /**
     * IDLE marks that no flick took place, and no mode has an event for it.
     */
    IDLE
    ;

    /**
     * Modes are tested in the order live, replay, short clip, so the first match wins; if none
     * matches, or the direction is IDLE, no event is sent.
     */
    fun sendAceLog(viewerRequestInfo: ShoppingLiveViewerRequestInfo) {
        if (viewerRequestInfo.isLive()) {
            when (this) {
                LEFT -> AceEventLogger.sendEvent(ShoppingLiveViewerAceEvent.LIVE_LIVE_FLICKING_LEFT)
                RIGHT -> AceEventLogger.sendEvent(ShoppingLiveViewerAceEvent.LIVE_LIVE_FLICKING_RIGHT)
                else -> Unit
            }
        } else if (viewerRequestInfo.isReplay()) {
            when (this) {
                LEFT -> AceEventLogger.sendEvent(ShoppingLiveViewerAceEvent.LIVE_LIVE_REPLAY_FLICKING_LEFT)
                RIGHT -> AceEventLogger.sendEvent(ShoppingLiveViewerAceEvent.LIVE_LIVE_REPLAY_FLICKING_RIGHT)
                else -> Unit
            }
        } else if (viewerRequestInfo.isShortClip()) {
            when (this) {
                LEFT -> AceEventLogger.sendEvent(ShoppingLiveViewerAceEvent.LIVE_SHORT_CLIP_FLICKING_LEFT)
                RIGHT -> AceEventLogger.sendEvent(ShoppingLiveViewerAceEvent.LIVE_SHORT_CLIP_FLICKING_RIGHT)
                else -> Unit
            }
        }
    }
}
