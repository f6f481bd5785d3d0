/*
 * Drops the download's request id from the shared downloads map, then notifies each registered
 * listener of the removal with that download.
 */
package com.naver.prismplayer.offline

import com.google.android.exoplayer2.offline.Download

internal class DownloadRemovedNotifier(private val download: Download) : () -> Unit {
    override fun invoke() {
        DownloadManager.downloads.remove(download.request.id)
        DownloadManager.listeners.forEach { listener ->
            listener.onDownloadRemoved(download)
        }
    }
}
