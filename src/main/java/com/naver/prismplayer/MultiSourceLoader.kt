/*
 * Loads every source of a PlaylistSource through the wrapped loader and merges the results into
 * one Media2. The loads are zipped, so the result keeps the source order and fails if any load
 * fails. Video quality IDs shared by all medias are then found. When some of the first media's IDs
 * are missing elsewhere, every media is cut down to the shared ones.
 */
package com.naver.prismplayer

import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.utils.subscribeIoObserveUi
import io.reactivex.Single

class MultiSourceLoader(private val baseLoader: MediaLoader) : MediaLoader {
    override fun load(source: MediaSource, param: MediaLoader.LoadParams): Single<Media2> {
        // Only playlists are handled; any other source type is reported as not supported.
        if (source !is PlaylistSource) return MediaLoader.notSupported()
        return source.sources
                .map { baseLoader.load(it, param).subscribeIoObserveUi() }
                .let { Single.zip(it) { it.map { it as Media2 } } }
                .map { medias ->
                    // 모든 streamSets에 있는 stream들을 보고 동일한 qualitiesIds를 가진 것들로만 골라보자.
                    val qualities = mutableSetOf<Int>()
                    // Counts the first media's IDs including repeats. Repeated IDs therefore also
                    // lead to the filtering branch.
                    var firstCount = 0
                    medias.forEachIndexed { index, media ->
                        if (index == 0) { // 첫 번째 media의 qualityIds로 시작한다.
                            val ids = media.streams.mapNotNull { (it.qualityTrack as? VideoTrack)?.qualityId }
                            qualities += ids
                            firstCount = ids.size
                        } else {
                            val ids = media.streams.mapNotNull { (it.qualityTrack as? VideoTrack)?.qualityId }
                            // Keeps only IDs also present in this media, so the set ends as the
                            // intersection across all medias.
                            qualities.retainAll(ids)
                        }
                    }
                    // Example: the first media has IDs 1, 2, 3 and the second has 2, 3, 4. The
                    // shared set is {2, 3}, and size 2 differs from 3, so both medias are filtered
                    // to qualities 2 and 3.
                    if (firstCount == qualities.size) {
                        medias
                    } else {
                        medias.map { media ->
                            media.toBuilder()
                                .streamSets(
                                    media.streamSets.map { streamSet ->
                                        streamSet.copy(streams = streamSet.streams.filter { stream ->
                                            val qId = (stream.qualityTrack as? VideoTrack)?.qualityId ?: -1
                                            qId in qualities
                                        })
                                    }
                                )
                                .timing(null)
                                .build()
                        }
                    }
                }
                .map {
                    // The merged result copies the first media and attaches the whole list,
                    // including that first media, as its medias.
                    it[0].toBuilder()
                            .medias(it)
                            .build()
                }
    }
}
