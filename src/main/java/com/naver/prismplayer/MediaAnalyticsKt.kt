package com.naver.prismplayer

/** Media played from this device (offline, or only file, content and asset URIs): it gets no play count, time or audio reports. */
fun Media2.isLocal() = isOffline || streams.isNotEmpty() && streams.all { it.uri.scheme in setOf("file", "content", "asset") }

/** The items of a concatenated media, each with its own analytics session. */
fun Media2.getConcatenatedMedias() = mediaList
