/*
 * Records the added download in the shared downloads map under its request id before telling each
 * registered listener about it.
 */
package com.naver.prismplayer.offline

import com.google.android.exoplayer2.offline.Download

internal class DownloadAddedNotifier(private val download: Download) : () -> Unit {
    override fun invoke() {
        DownloadManager.downloads[download.request.id] = download
        DownloadManager.listeners.forEach { listener ->
            listener.onDownloadAdded(download)
        }
    }
}
