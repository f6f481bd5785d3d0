package com.naver.prismplayer.videoadvertise

/** The stream meta an ad event carries in its extras (under [EXTRA_STREAM_META_INFO_KEY]): its channel, current event and kind. */
data class StreamMetaInfo(val channel: String?, val currentEvent: String?, val streamMetaType: StreamMetaType?)

/** The kind of a [StreamMetaInfo]. */
enum class StreamMetaType
