/*
 * Extension helpers over ExoPlayer's format and manifest types. The copy functions rebuild a DASH
 * adaptation set, a DASH manifest or an HLS multivariant playlist, keeping every field except the
 * list being replaced, so callers can filter representations, periods or variants.
 */
package com.naver.prismplayer.player.exocompat

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet
import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import com.google.android.exoplayer2.source.dash.manifest.Period
import com.google.android.exoplayer2.source.dash.manifest.Representation
import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist

/** The shorter side of the picture, -1 when unknown. */
val Format.resolution: Int
    get() = if (width > 0 && height > 0) minOf(width, height) else -1

/**
 * This returns the shorter side, not the height: a 1920x1080 format and a 1080x1920 format both
 * give 1080.
 */
fun Format.formatHeight() = resolution

fun AdaptationSet.copy(representations: List<Representation>) =
    AdaptationSet(id, type, representations, accessibilityDescriptors, essentialProperties, supplementalProperties)

fun DashManifest.copy(periods: List<Period>) = DashManifest(
    availabilityStartTimeMs, durationMs, minBufferTimeMs, dynamic, minUpdatePeriodMs, timeShiftBufferDepthMs,
    suggestedPresentationDelayMs, publishTimeMs, programInformation, utcTiming, serviceDescription, location, periods
)

/**
 * Each interceptor gets the previous one's output, so [a, b] yields b(a(this)); a null or empty
 * list returns this manifest.
 */
fun DashManifest.applyInterceptors(interceptors: List<(DashManifest) -> DashManifest>?) =
    interceptors?.fold(this) { manifest, interceptor -> interceptor(manifest) } ?: this

fun HlsMultivariantPlaylist.copyPlaylist(
    variants: List<HlsMultivariantPlaylist.Variant> = this.variants,
    hasIndependentSegments: Boolean = this.hasIndependentSegments
) = HlsMultivariantPlaylist(
    baseUri, tags, variants, videos, audios, subtitles, closedCaptions, muxedAudioFormat, muxedCaptionFormats,
    hasIndependentSegments, variableDefinitions, sessionKeyDrmInitData
)

fun HlsMultivariantPlaylist.copy(variants: List<HlsMultivariantPlaylist.Variant>) = copyPlaylist(variants = variants)

/** Drops a value, for expression bodies that must return Unit. */
val Any?.unit: Unit get() = Unit
