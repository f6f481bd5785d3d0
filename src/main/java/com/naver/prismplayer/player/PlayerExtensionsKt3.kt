/*
 * Extension properties and functions on Player2 that resolve track ids to tracks, find the track
 * group in use, estimate the remaining play time and register position callbacks. The text and
 * video track id setters go through withMedia, so they act only while media is loaded and
 * otherwise log an error. videoTrackGroup reads peakBitrate, which is stored in playbackParams, to
 * filter its tracks.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.Media2
import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.player.quality.TrackGroup
import com.naver.prismplayer.player.quality.VideoTrack

val Player2.audioTrackGroup: TrackGroup<AudioTrack>?
    get() {
        val track = audioTrack ?: return audioTrackGroups.firstOrNull()
        // If no group holds a track with the current track's id, the first group is used.
        return audioTrackGroups.find { it.tracks.any { t -> t.id == track.id } }
            ?: audioTrackGroups.firstOrNull()
    }

var Player2.peakBitrate: Long
    get() = playbackParams?.peakBitrate ?: -1L
    set(bitrate) {
        // When playbackParams is null it stays null, so the bitrate is not stored and the getter
        // still returns -1.
        playbackParams = playbackParams?.copy(peakBitrate = bitrate)
    }

val Player2.remainingPlayingTime: Long
    get() {
        val current = media ?: return 0L
        val duration = when {
            // Timeshift live streams count down against the regular duration; other live streams
            // use liveDuration.
            current.isLive && current.source.isTimeshift -> this.duration
            current.isLive -> liveDuration
            else -> this.duration
        }
        val time = (duration - position).toFloat()
        // playbackRate is expressed in percent
        val pace = playbackRate / 100f
        // A rate of zero or below would divide by zero or flip the sign, so 0 is returned instead.
        if (pace <= 0) {
            return 0L
        }
        // Example: 60000 ms left at playbackRate 200 gives pace 2 and 30000 ms of real time.
        return (time / pace).toLong()
    }

var Player2.textTrackId: String?
    get() = textMedia?.id
    set(id) {
        withMedia("textTrackId") { current ->
            when {
                id == null -> setTextMedia(null)
                // Asking for the id that is already selected does nothing.
                textMedia?.id != id -> {
                    textTracks.find {
                        it.id == id
                    }?.let(::setTextMedia)
                        ?: Logger2.warn("PrismPlayer", "Cannot find text for `$id`")
                }
            }
        }
    }

var Player2.videoQualityId: String?
    get() = videoTrackId
    set(id) {
        videoTrackId = id
    }

val Player2.videoTrackGroup: TrackGroup<VideoTrack>?
    get() {
        val track = videoTrack ?: return videoTrackGroups.firstOrNull()
        val activeGroup = videoTrackGroups.find { it.tracks.any { t -> t.id == track.id } }
            ?: videoTrackGroups.firstOrNull()
        val peakBitrate = this.peakBitrate
        // Zero or less, including the -1 returned when playbackParams is null, means no bitrate
        // filter.
        if (peakBitrate <= 0) {
            return activeGroup
        }
        // Example: with peakBitrate 2000000, tracks of 1500000 and 3000000 leave only the first in
        // the copied group.
        return activeGroup?.copy(tracks = activeGroup.tracks.filter { it.bitrate <= peakBitrate })
    }

var Player2.videoTrackId: String?
    get() = videoTrack?.id
    set(id) {
        withMedia("videoTrackId") { current ->
            when {
                id == null -> videoTrack = null
                videoTrack?.id != id -> {
                    videoTrackGroups
                        .asSequence()
                        .flatMap { it.tracks }
                        .find {
                            it.id == id
                        }?.let { track ->
                            videoTrack = track
                        }
                        ?: Logger2.warn("PrismPlayer", "Cannot find video for `$id`")
                }
            }
        }
    }

fun Player2.onBeforeFinish(timeMs: Long, callback: () -> Unit) {
    // The lead time is negated before it becomes the offset.
    onPlayingAt(-timeMs, callback = callback)
}

fun Player2.onPlayingAt(offset: Long, tolerance: Long = 500, callback: () -> Unit) {
    addCondition(PlayingAtCondition(this, offset, tolerance, callback))
}

fun Player2.seekToDefault(): Boolean = seekTo(Long.MAX_VALUE)

fun Player2.withMedia(caller: String? = null, block: (Media2) -> Unit): Boolean {
    val current = media
    when {
        current != null -> {
            block(current)
            return true
        }
        // With a null caller nothing is logged; either way false is returned when media is null.
        caller != null -> Logger2.error("PrismPlayer", "`$caller`: Illegal state=$state", IllegalStateException("media is null"))
    }
    return false
}
