/*
 * Describes one media item to play: its stream sets, text and audio tracks, cover, metadata and
 * live flag, plus a mutable extra map. The ad flag, media id, start position and playback URL have
 * no storage of their own. They read and write entries of extra under the ExtraKeys names, so they
 * follow whichever map a media holds. copyWith builds a new media from this one with chosen fields
 * replaced.
 */
package com.naver.prismplayer.player

import android.net.Uri
import com.naver.prismplayer.CoverInfo
import com.naver.prismplayer.ManifestResource
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.MediaMetadata
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.PlayerFeature
import com.naver.prismplayer.StreamSet
import com.naver.prismplayer.player.audio.AudioNormalizeParams

interface PlaybackMedia {

    val streamSets: List<StreamSet>
    val multiTrackUrlTemplate: String?
    val textTracks: List<MediaText>?
    val audioNormalizeParam: AudioNormalizeParams?
    var selectedTrack: Map<Int, String?>
    val startStream: MediaStream?
    val meta: MediaMetadata?
    val resource: CoverInfo?
    val dimension: MediaDimension?
    val isLive: Boolean
    var manifestResource: ManifestResource?
    var selectedTrackGroupIndex: Int
    /**
     * Reads true only when the entry is the Boolean true; a missing entry or any other value reads
     * as false.
     */
    var isAd: Boolean
        get() = extra[ExtraKeys.EXTRA_AD] == true
        set(value) {
            extra[ExtraKeys.EXTRA_AD] = value
        }
    /**
     * Unless an implementation overrides it, each read returns PlayerFeature.fullSet().
     */
    val features: Set<PlayerFeature> get() = PlayerFeature.fullSet()
    val extra: MutableMap<String, Any?>

    val coverImage: Uri?
        get() = resource?.coverImage

    /**
     * Stored under the cache key entry; a value that is not a String reads as null.
     */
    var mediaId: String?
        get() = extra[ExtraKeys.EXTRA_CACHE_KEY] as? String
        set(value) {
            extra[ExtraKeys.EXTRA_CACHE_KEY] = value
        }

    /**
     * Only a Long entry counts: a missing entry, or an Int such as 5000, reads as 0.
     */
    var startPosition: Long
        get() = (extra[ExtraKeys.EXTRA_START_POSITION_KEY] as? Long) ?: 0
        set(value) {
            extra[ExtraKeys.EXTRA_START_POSITION_KEY] = value
        }

    /** The URL played instead of the start stream's, while it is set (a cached copy of the media). */
    var playbackUrl: String?
        get() = extra[ExtraKeys.EXTRA_PLAYBACK_URL] as? String
        set(value) {
            extra[ExtraKeys.EXTRA_PLAYBACK_URL] = value
        }

    object ExtraKeys {
        const val EXTRA_PLAYBACK_URL = "extra_playback_url"
        const val EXTRA_CACHE_KEY = "extra_player_cache_key"
        const val EXTRA_START_POSITION_KEY = "extra_start_position_key"
        const val EXTRA_DEFAULT_OFFSET_KEY = "extra_start_offset_key"
        const val EXTRA_AD = "extra_ad"
    }

    interface PlaybackMediaSupplier {
        fun create() : PlaybackMedia
    }

    /**
     * Every parameter defaults to this media's current value, so copyWith(isLive = true) replaces
     * only the live flag; extra defaults to this media's own map.
     */
    fun copyWith(
        streamSets: List<StreamSet> = this.streamSets,
        multiTrackUrlTemplate: String? = this.multiTrackUrlTemplate,
        textTracks: List<MediaText>? = this.textTracks,
        audioNormalizeParam: AudioNormalizeParams? = this.audioNormalizeParam,
        selectedTrackGroup: Map<Int, String?> = this.selectedTrack,
        startStream: MediaStream? = this.startStream,
        meta: MediaMetadata? = this.meta,
        resource: CoverInfo? = this.resource,
        dimension: MediaDimension? = this.dimension,
        manifestResource: ManifestResource? = this.manifestResource,
        isLive: Boolean = this.isLive,
        features: Set<PlayerFeature> = this.features,
        extra: MutableMap<String, Any?> = this.extra
    ): PlaybackMedia
}
