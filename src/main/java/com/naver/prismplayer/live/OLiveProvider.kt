package com.naver.prismplayer.live

import com.naver.prismplayer.Media as Media2

/**
 * Live provider of a live media played without a live-cloud source: no status API is named for it, so it publishes the
 * status that the media's own metadata gives.
 */
class OLiveProvider : BaseLiveProvider() {
    override fun onStart(media: Media2) {
        media.mediaMeta.mediaStatus?.let { publish(it) }
    }

    override fun update() = publish()
}
