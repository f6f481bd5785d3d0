/*
 * Stores the failed download in the shared downloads map under its request id, then passes it and
 * the exception to each registered listener.
 */
package com.naver.prismplayer.offline

import com.google.android.exoplayer2.offline.Download

internal class DownloadAddFailedNotifier(private val download: Download, private val exception: Exception) :
    () -> Unit {
    override fun invoke() {
        DownloadManager.downloads[download.request.id] = download
        DownloadManager.listeners.forEach { listener ->
            listener.onDownloadAddFailed(download, exception)
        }
    }
}
