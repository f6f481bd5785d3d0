/*
 * Wraps an ExoPlayer MediaItem as a MediaSource. The DownloadMeta, when given, is stored in
 * contentId; otherwise contentId is the media id. The title comes from the meta first, then from
 * the item's metadata.
 */
package com.naver.prismplayer

import com.google.android.exoplayer2.MediaItem
import com.naver.prismplayer.offline.DownloadMeta
import com.naver.prismplayer.player.Player2

class DownloadMediaSource(
    mediaItem: MediaItem,
    downloadMeta: DownloadMeta? = null,
    val baseSource: MediaSource? = null,
    val baseLoader: MediaLoader = Player2.config.mediaLoader
) : MediaSource(
    id = mediaItem.mediaId,
    mediaId = "${mediaItem.localConfiguration?.uri ?: mediaItem.mediaId}",
    contentId = downloadMeta ?: mediaItem.mediaId,
    title = downloadMeta?.title ?: mediaItem.mediaMetadata.title?.toString()
) {
    /**
     * Recovers the meta by casting contentId. It is null when no DownloadMeta was passed, because
     * contentId then holds the mediaId string.
     */
    val downloadMeta: DownloadMeta?
        get() {
            return this.contentId as? DownloadMeta
        }
}
