/*
 * Turns a MediaSource into a queued offline download and returns its media id. call loads the
 * media through the MediaLoader, rejects ads and live streams, copies subtitles to local files and
 * picks a stream by the requested quality. It then prepares a DownloadHelper to build a
 * DownloadRequest that carries serialized metadata. For encrypted params that request is rewritten
 * before it is sent to ExoPlayer's DownloadService. Exceptions from loading, preparing or request
 * building propagate out of call.
 */
package com.naver.prismplayer.offline

import android.net.Uri
import com.google.android.exoplayer2.offline.DownloadHelper
import com.naver.exoplayer.cache.getSubtitleFile
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaLoader
import com.naver.prismplayer.MediaSource
import com.naver.prismplayer.PlayerFeature
import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.offline.downloader.DownloadTask
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.VideoQualitySelector
import com.naver.prismplayer.player.exocompat.ExtendedRenderersFactory
import com.naver.prismplayer.player.exocompat.FeatureFilteringDecoderSelector
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.player.upstream.createHttpDataSourceFactory
import com.naver.prismplayer.security.SecurityUtils
import com.naver.prismplayer.utils.UriUtils
import java.util.concurrent.Callable

internal class VideoDownloadTask(
    private val params: OfflineParams,
    private val loader: MediaLoader,
    private val source: MediaSource
) : Callable<String?> {
    override fun call(): String? {
        // A retryCount of zero or less leaves DownloadManager's current retry setting unchanged.
        params.retryCount.let { retryCount ->
            if (retryCount > 0) {
                DownloadManager.setRetryCount(retryCount)
            }
        }
        // Only VideoDownloadParams is handled; any other OfflineParams falls through to the
        // IllegalStateException at the end.
        if (params is VideoDownloadParams) {
            val loadedMediaSource = loader.returnType(source).i() as Media
            // Ads and live media yield null here, as does a missing id. Any of these throws
            // IllegalArgumentException, and the message reports the id and both flags.
            val mediaId = loadedMediaSource.takeIf { !it.isAdSource && !it.isLive }?.mediaMeta?.mediaId
                ?: throw IllegalArgumentException("Failed to get mediaId from Media. id: ${loadedMediaSource.mediaMeta.mediaId}, isAd: ${loadedMediaSource.isAdSource}, isLive: ${loadedMediaSource.isLive}")

            // Subtitles are stored locally; on failure the original entry is kept.
            val subtitles = loadedMediaSource.mediaTexts?.map { text ->
                val subtitlesUri = text.uri ?: return@map text
                // The local subtitle file is derived from the context, the mediaId and the remote
                // subtitle uri.
                val subtitlesDownloadFile = getSubtitleFile(DownloadManager.context, mediaId, subtitlesUri)
                val subtitlesDownloadTask = DownloadTask(subtitlesUri, subtitlesDownloadFile)

                // Both remove and download run inside runCatching, so a failure in either is
                // logged and does not abort the video download.
                runCatching {
                    subtitlesDownloadTask.remove()
                    subtitlesDownloadTask.download(null)
                }.fold({
                    // On success the text entry is copied with its uri pointing at the local file.
                    text.copy(uri = UriUtils.toUri(subtitlesDownloadFile))
                }, { throwable ->
                    Logger2.w("DownloadManager", "Failed to download subtitles.", throwable)
                    text
                })
            }

            // Only the first stream set is considered. With no stream sets, the selector receives
            // an empty list.
            val stream = VideoQualitySelector.select(
                loadedMediaSource.streamSets.firstOrNull()?.streams ?: emptyList(),
                params.quality,
                VideoQualitySelector.SelectionStrategy.DEFAULT_HIGH
            )

            val config = Player2.defaults.config
            val dataSourceFactory = createHttpDataSourceFactory(config)
            // Falls back to track index 0 when the selected stream's track is not a VideoTrack.
            val trackIndex = (stream.track as? VideoTrack)?.index ?: 0
            val mediaItem = DownloadManager.createMediaItem(
                stream,
                mediaId,
                loadedMediaSource.mediaMeta.title
            )

            // The renderers factory is given a FeatureFilteringDecoderSelector built from the
            // default PlayerFeature set. HTTP data comes from a factory built on Player2's default
            // config.
            val helper = DownloadHelper.forMediaItem(
                DownloadManager.context, mediaItem,
                ExtendedRenderersFactory(DownloadManager.context).apply {
                    s(
                        FeatureFilteringDecoderSelector(
                            PlayerFeature.getDefault()
                        )
                    )
                },
                dataSourceFactory
            )

            // The helper must be prepared before getDownloadRequest is called. The finally block
            // releases it whether request building succeeds or throws.
            val request = try {
                DownloadManager.prepareHelper(helper)
                DownloadManager.bindHelper(helper)
                // With downloadCover set, the uri returned by DownloadManager.downloadCover is
                // stored; otherwise the remote cover uri is kept. A missing cover becomes
                // Uri.EMPTY in both branches.
                val downloadCoverUri = if (params.downloadCover) {
                    DownloadManager.downloadCover(mediaId, loadedMediaSource.mediaResource.coverImage ?: Uri.EMPTY)
                } else {
                    loadedMediaSource.mediaResource.coverImage ?: Uri.EMPTY
                }
                // The mediaId becomes the request id. The metadata from createDownloadMeta is
                // serialized into the request's custom data, so it travels with the stored
                // download.
                var downloadRequest = helper.getDownloadRequest(
                    mediaId,
                    DownloadManager.createDownloadMeta(
                        mediaItem,
                        downloadCoverUri,
                        trackIndex,
                        params,
                        stream.extras,
                        stream.protectionSystem,
                        subtitles,
                        SecurityUtils.decode(stream.secureData).value as String
                    ).toByteArray()
                )

                // The encrypted request is built from the still-live helper, so this must happen
                // before the finally block releases it.
                if (params.isEncrypted) {
                    downloadRequest =
                        DownloadManager.createEncryptedRequest(
                            helper,
                            downloadRequest,
                            stream.protectionSystem
                        )
                }
                downloadRequest
            } finally {
                helper.release()
            }

            // Passing true starts the DownloadService in the foreground for this add.
            com.google.android.exoplayer2.offline.DownloadService.sendAddDownload(
                DownloadManager.context,
                DownloadManager.serviceClass,
                request,
                true
            )

            // Recomputes the returned id with the same ad and live filter used above.
            return loadedMediaSource.takeIf { !it.isAdSource && !it.isLive }?.mediaMeta?.mediaId
        } else {
            throw IllegalStateException("'params' must be 'VideoDownloadParams'.")
        }
    }
}
