/*
 * Wraps live play info as a media source whose id is the live id, or the content id when that is
 * null. API stage defaults to release and region to the current region.
 */
package com.naver.prismplayer

import com.naver.prismplayer.ApiEnvironment.ApiStage
import com.naver.prismplayer.api.live.Live.PlayInfo
import com.naver.prismplayer.api.live.contentId
import com.naver.prismplayer.utils.currentRegion

class LiveSource constructor(
    val playInfo: PlayInfo,
    title: String? = null,
    description: String? = null,
    val coverUrl: String? = null,
    val apiStage: ApiStage = ApiStage.RELEASE,
    val region: String? = currentRegion()
) : MediaSource(id = playInfo.meta.liveId ?: playInfo.meta.contentId,
    title = title,
    description = description
) {
    /**
     * Java callers can omit trailing arguments here, and any argument left out keeps this
     * instance's value.
     */
    @JvmOverloads
    fun duplicate(
        playInfo: PlayInfo = this.playInfo,
        title: String? = this.title,
        description: String? = this.description,
        coverUrl: String? = this.coverUrl,
        apiStage: ApiStage = this.apiStage,
        region: String? = this.region
    ): LiveSource =
        LiveSource(playInfo, title, description, coverUrl, apiStage, region)
}
