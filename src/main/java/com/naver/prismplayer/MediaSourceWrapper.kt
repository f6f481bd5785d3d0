package com.naver.prismplayer

class MediaSourceWrapper(
    val media: Media2
) : MediaSource(name = "media://${media.metadata.id}", extra = media, type = media.metadata.mimeType)
