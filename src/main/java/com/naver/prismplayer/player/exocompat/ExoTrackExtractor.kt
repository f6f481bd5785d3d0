/*
 * Extracts the tracks of a URI or URI string and groups them into video, audio and text lists. The
 * extract extensions hand the work to a ProgressiveSourcePreparer built from the given context and
 * timeout, and they return its Cancelable. The track bundle or the error arrives later through the
 * callback. buildTrackBundle walks every format of every group in a TrackGroupArray, sorts it by
 * sample mime type and converts it with toTrack.
 */
package com.naver.prismplayer.player.exocompat

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.TrackGroupArray
import com.naver.prismplayer.utils.MimeTypes
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.player.quality.TextTrack
import com.naver.prismplayer.player.quality.TrackBundle
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.utils.Cancelable
import com.naver.prismplayer.utils.toUri

/**
 * Uri 의 track 정보를 추출하여 [TrackBundle] 로 callback 에 전달함
 *
 * @return Cancelable 처리 중 취소 가능
 */
fun Uri.extract(
        context: Context = Player2.instance().context(),
        timeoutMs: Long = 15000L,
        callback: (trackBundle: TrackBundle?, error: Throwable?) -> Unit
): Cancelable {
    // Each call creates a new preparer, and its timeout is 15000 ms unless the caller passes
    // another value.
    val sourcePreparer = ProgressiveSourcePreparer(context, timeoutMs)
    return sourcePreparer.prepare(this, callback)
}

/**
 * 문자열을 Uri 로 변환한 뒤 track 정보를 추출하여 [TrackBundle] 로 callback 에 전달함
 *
 * @return Cancelable 처리 중 취소 가능
 */
fun String.extract(
        context: Context = Player2.instance().context(),
        timeoutMs: Long = 15000L,
        callback: (trackBundle: TrackBundle?, error: Throwable?) -> Unit
): Cancelable = this.toUri().extract(context, timeoutMs, callback)

/**
 * [TrackGroupArray] -> [TrackBundle] 로 변환
 */
internal fun TrackGroupArray.buildTrackBundle(): TrackBundle {
    val audios = mutableListOf<AudioTrack>()
    val videos = mutableListOf<VideoTrack>()
    val texts = mutableListOf<TextTrack>()

    repeat(this.length) { i ->
        val group = this[i]
        repeat(group.length) { j ->
            val format = group.getFormat(j)
            // Only the first matching branch applies. Formats whose sample mime type is not audio,
            // video or text are skipped, and so are formats for which toTrack returns null.
            when {
                MimeTypes.isAudio(format.sampleMimeType) ->
                    format.toTrack(C.TRACK_TYPE_AUDIO)?.let {
                        audios.add(it as AudioTrack)
                    }
                MimeTypes.isVideo(format.sampleMimeType) ->
                    format.toTrack(C.TRACK_TYPE_VIDEO)?.let {
                        videos.add(it as VideoTrack)
                    }
                MimeTypes.isText(format.sampleMimeType)  ->
                    format.toTrack(C.TRACK_TYPE_TEXT)?.let {
                        texts.add(it as TextTrack)
                    }
            }
        }
    }

    // Empty lists become null, so a source with no text tracks yields texts == null rather than an
    // empty list.
    return TrackBundle(
            videos = videos.takeIf { it.isNotEmpty() },
            audios = audios.takeIf { it.isNotEmpty() },
            texts = texts.takeIf { it.isNotEmpty() }
    )
}
