package com.naver.prismplayer.videoadvertise

import android.view.View
import com.naver.prismplayer.player.PlayerListener

/** Shows the ad controls [view] while an ad plays and hides them once the content resumes. */
class AdControlsListener(private val view: View) : PlayerListener {
    override fun onAdEvent(event: AdEvent) {
        when (event.type) {
            AdEvent.AdEventType.LOADED, AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> view.visibility = View.VISIBLE
            AdEvent.AdEventType.COMPLETED, AdEvent.AdEventType.SKIPPED, AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> view.visibility = View.GONE
            else -> {}
        }
    }
}
