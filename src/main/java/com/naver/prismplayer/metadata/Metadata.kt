package com.naver.prismplayer.metadata

open class Metadata(val type: String)

class PrivateMetadata(val owner: String, val data: ByteArray) : Metadata("PRIV")

class TextMetadata(val key: String, val value: String) : Metadata("TEXT:$key")

/** Wall-clock time of a live frame. */
class LiveTimeMetadata(val timeMs: Long) : Metadata("LIVE_TIME")
