/*
 * Exposes typed properties stored in a MediaSource's extras map under fixed string keys. It also
 * adds helpers that wrap a source, or a MediaLoader2, into other MediaSource types.
 */
package com.naver.prismplayer

var MediaSource.dimension: MediaDimension
    get() = extras["Source.MediaDimension"] as? MediaDimension ?: MediaDimension()
    set(v) {
        extras["Source.MediaDimension"] = v
    }

var MediaSource.initialPosition: Long
    get() = extras["Source.initialPosition"] as? Long ?: 0L
    set(v) {
        extras["Source.initialPosition"] = v
    }

var MediaSource.nextSource: MediaSource?
    get() = extras["Source.nextSource"] as? MediaSource
    set(v) {
        // Assigning null removes the key instead of storing null, so the getter returns null
        // again.
        if (v == null) extras.remove("Source.nextSource") else extras["Source.nextSource"] = v
    }

var MediaSource.resolution: Int
    get() = extras["Source.Resolution"] as? Int ?: 0
    set(v) {
        extras["Source.Resolution"] = v
    }

var MediaSource.serviceName: String?
    get() = extras["Source.serviceName"] as? String
    set(v) {
        if (v == null) extras.remove("Source.serviceName") else extras["Source.serviceName"] = v
    }

var MediaSource.isLive: Boolean
    get() = extras["Source.isLive"] as? Boolean ?: false
    set(v) {
        extras["Source.isLive"] = v
    }

fun MediaSource.overrideMedia(
    filter: (Media) -> Media
): MediaSource = OverrideMediaSource(this, filter)

fun MediaLoader2.toSource(
): MediaSource = ConvertedMediaSource(this)
