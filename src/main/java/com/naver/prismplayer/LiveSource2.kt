package com.naver.prismplayer

import com.naver.prismplayer.ApiEnvironment.ApiStage

/**
 * A live given by its id, whose play info is requested from the live playback API of [apiStage]
 * (see [LiveMediaLoader2]). The ad tag ([adTagUrl], with its ad information [adTagParams]) and
 * [adOptions] go with the request; the tag is put on the media when the play info has none.
 */
class LiveSource2 constructor(
    mediaId: String,
    val adTagUrl: String? = null,
    val adTagParams: String? = null,
    val isLowLatency: Boolean = false,
    val adOptions: Map<String, String>? = null,
    val deviceType: String? = null,
    val apiStage: ApiStage = ApiStage.RELEASE,
    val playerVersion: String? = null
) : MediaSource(id = mediaId, mediaId = mediaId)
