/*
 * Extension properties read the StreamMetaInfo stored in an AdEvent2's extras under
 * EXTRA_STREAM_META_INFO_KEY; a missing entry, or one of another type, yields null instead of
 * throwing.
 */
package com.naver.prismplayer.videoadvertise

val AdEvent2.channel: String?
    get () = (extras[EXTRA_STREAM_META_INFO_KEY] as? StreamMetaInfo)?.channel

val AdEvent2.currentEvent: String?
    get () = (extras[EXTRA_STREAM_META_INFO_KEY] as? StreamMetaInfo)?.currentEvent

val AdEvent2.streamMetaInfo: StreamMetaInfo?
    get () = extras[EXTRA_STREAM_META_INFO_KEY] as? StreamMetaInfo

val AdEvent2.streamMetaType: StreamMetaType?
    get () = (extras[EXTRA_STREAM_META_INFO_KEY] as? StreamMetaInfo)?.streamMetaType

const val CAST_SYSTEM = "ncast.advertisement"
const val EXTRA_STREAM_META_INFO_KEY = "EXTRA_STREAM_META_INFO_KEY"
