/*
 * Sends one play count per media: the first PLAYING state after an init sends it, with the media
 * id and the play and screen mode codes.
 */
package com.naver.prismplayer.analytics.pcpt

import android.content.Context
import com.naver.prismplayer.analytics.AnalyticsListener2
import com.naver.prismplayer.analytics.EventSnippet2
import com.naver.prismplayer.analytics.PlayMode2
import com.naver.prismplayer.analytics.ScreenMode2
import com.naver.prismplayer.analytics.pcpt.model.PlayCount
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PrismPlayerException

/** Counts one play of each media, when it first plays, at [endpoint]/pc. */
class PlayCountAnalytics @JvmOverloads constructor(
    context: Context,
    private val sid: Int = Player2.config().serviceId(),
    private val endpoint: String? = Player2.environment().endpoint()
) : AnalyticsListener2 {
    /**
     * Reset by onInit, so each new media can be counted once.
     */
    private var counted = false

    override fun onInit(eventSnippet: EventSnippet2) {
        counted = false
    }

    override fun onPlayerStateChanged(eventSnippet: EventSnippet2, state: Player2.PlayerState, exception: PrismPlayerException?) {
        // Later PLAYING states, such as after a pause, send nothing until the next init.
        if (state != Player2.PlayerState.PLAYING || counted) return
        counted = true
        // A missing play or screen mode falls back to NORMAL, and the callback data is left null.
        sendPct(endpoint, "pc", PlayCount(sid, eventSnippet.media?.metadata?.id, (eventSnippet.playMode ?: PlayMode2.NORMAL).pc, (eventSnippet.screenMode ?: ScreenMode2.NORMAL).pc, null))
    }
}
