package com.naver.prismplayer.glad

import com.naver.prismplayer.MediaSource

/** A source whose media gets GLAD ads from the ad [tag]; [GladLoader] loads it through its [baseSource]. */
class GladMediaSource(val baseSource: MediaSource, val tag: String?) :
    MediaSource(baseSource.url, baseSource.id, baseSource.name, baseSource.title)
