package com.naver.prismplayer

import com.naver.prismplayer.ApiEnvironment.ApiStage
import com.naver.prismplayer.utils.currentRegion

/** A VOD play info to load: a v2 PlayInfo or a v3 MPD, with the API stage ([preferences]) and region ([options]) it came from. */
class PlayInfoSource @JvmOverloads constructor(
    val playInfo: Any,
    id: String = "",
    val preferences: ApiStage = ApiStage.RELEASE,
    val options: String? = currentRegion()
) : MediaSource(id = id)
