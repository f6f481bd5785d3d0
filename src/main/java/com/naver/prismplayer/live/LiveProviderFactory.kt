/*
 * Picks a provider for live media: the cloud poller when a cloud source exists, OLiveProvider
 * otherwise, and none for media that is not live.
 */
package com.naver.prismplayer.live

import com.naver.prismplayer.Media2

fun createDefaultLiveProvider(media: Media2): LiveProvider? {
    return when {
        media.isLive -> if (media.source.cloudSource != null) {
            LiveCloudProvider()
        } else {
            OLiveProvider()
        }
        else -> null
    }
}
