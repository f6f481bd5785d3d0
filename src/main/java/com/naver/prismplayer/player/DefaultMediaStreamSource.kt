/*
 * Describes one playable media item as a Kotlin data class that implements PlaybackMedia, with
 * every property set through the constructor and most given defaults. copyWith builds a changed
 * copy through the generated copy(), so callers can swap streams, track selection, metadata or
 * flags while the remaining fields carry over. Three properties are vars and can be reassigned
 * after construction.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.CoverInfo
import com.naver.prismplayer.ManifestResource
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.MediaMetadata
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.PlayerFeature
import com.naver.prismplayer.StreamSet
import com.naver.prismplayer.player.audio.AudioNormalizeParams
import com.naver.prismplayer.player.quality.trackGroupIndexOf

/**
 * As a data class, equals and hashCode cover every constructor property, including the var fields
 * and the extra map, so reassigning a var changes equality.
 */
data class DefaultMediaStreamSource @JvmOverloads constructor(
    override val streamSets: List<StreamSet>,
    override val multiTrackUrlTemplate: String? = null,
    override val textTracks: List<MediaText>? = null,
    override val audioNormalizeParam: AudioNormalizeParams? = null,
    override val isLive: Boolean = false,
    override val extra: MutableMap<String, Any?> = mutableMapOf(),
    override val startStream: MediaStream? = null,
    // Without an explicit selection, the start stream's track is selected in its group
    override var selectedTrack: Map<Int, String?> =
        if (startStream != null) mapOf(trackGroupIndexOf(startStream.trackType) to startStream.trackId) else emptyMap(),
    override var selectedTrackGroupIndex: Int = -1,
    override val features: Set<PlayerFeature> = PlayerFeature.defaultFeatures(),
    override var manifestResource: ManifestResource? = null,
    override val meta: MediaMetadata? = null,
    override val resource: CoverInfo? = null,
    override val dimension: MediaDimension? = null
) : PlaybackMedia {

    /**
     * selectedTrackGroupIndex is not a parameter, so the copy keeps this instance's value; an
     * index of 2 stays 2.
     */
    override fun copyWith(
        streamSets: List<StreamSet>,
        multiTrackUrlTemplate: String?,
        textTracks: List<MediaText>?,
        audioNormalizeParam: AudioNormalizeParams?,
        selectedTrackGroup: Map<Int, String?>,
        startStream: MediaStream?,
        meta: MediaMetadata?,
        resource: CoverInfo?,
        dimension: MediaDimension?,
        manifestResource: ManifestResource?,
        isLive: Boolean,
        features: Set<PlayerFeature>,
        extra: MutableMap<String, Any?>
    ): PlaybackMedia {
        // selectedTrack is passed explicitly, so its startStream-based default is never recomputed
        // here, and a new startStream keeps the given selection.
        return copy(
            streamSets = streamSets,
            multiTrackUrlTemplate = multiTrackUrlTemplate,
            textTracks = textTracks,
            audioNormalizeParam = audioNormalizeParam,
            isLive = isLive,
            extra = extra,
            startStream = startStream,
            selectedTrack = selectedTrackGroup,
            features = features,
            manifestResource = manifestResource,
            meta = meta,
            resource = resource,
            dimension = dimension
        )
    }
}
