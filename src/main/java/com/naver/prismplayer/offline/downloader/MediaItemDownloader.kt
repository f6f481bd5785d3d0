/*
 * Adapts a MediaItem to ExoPlayer's Downloader: one DownloadTask is built at construction, and
 * each Downloader call is forwarded to it.
 */
package com.naver.prismplayer.offline.downloader

import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.offline.Downloader
import com.naver.exoplayer.cache.getProtectedFile
import com.naver.prismplayer.DrmType
import com.naver.prismplayer.offline.DownloadMeta
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.security.SecurityUtils
import com.naver.prismplayer.utils.toUri
import java.io.IOException

class MediaItemDownloader(mediaItem: MediaItem, downloadMeta: DownloadMeta) :
    Downloader {
    /**
     * The item's URI is split separately for each argument: the first part becomes the URI, or
     * Uri.EMPTY. The second part becomes the key, or downloadMeta.key. Without a downloadMeta
     * file, a protected SECURE_VOD file for mediaId is used.
     */
    private val downloader: DownloadTask = DownloadTask(
        mediaItem.localConfiguration?.uri?.let { SecurityUtils.splitUri(it) }?.first?.toUri()
            ?: Uri.EMPTY,
        downloadMeta.file
            ?: getProtectedFile(Player2.instance.application, DrmType.SECURE_VOD, mediaItem.mediaId),
        mediaItem.localConfiguration?.uri?.let { SecurityUtils.splitUri(it) }?.second ?: downloadMeta.key
    )

    @Throws(IOException::class)
    override fun download(progressListener: Downloader.ProgressListener?) {
        downloader.download(progressListener)
    }

    override fun cancel() {
        downloader.cancel()
    }

    override fun remove() {
        downloader.remove()
    }
}
