/*
 * Passes a whole string-keyed map of downloads to each registered listener without touching the
 * shared downloads map.
 */
package com.naver.prismplayer.offline

import com.google.android.exoplayer2.offline.Download

internal class DownloadsChangedNotifier(private val downloadMap: Map<String, Download>) : () -> Unit {
    override fun invoke() {
        DownloadManager.listeners.forEach { listener ->
            listener.onDownloadsChanged(downloadMap)
        }
    }
}
