/*
 * Forwards an old and new DownloadItem pair to each registered listener, leaving the shared
 * downloads map untouched.
 */
package com.naver.prismplayer.offline

internal class DownloadChangedNotifier(
    private val oldDownload: DownloadManager.DownloadItem,
    private val newDownload: DownloadManager.DownloadItem
) : () -> Unit {
    override fun invoke() {
        DownloadManager.listeners.forEach { listener ->
            listener.onDownloadChanged(oldDownload, newDownload)
        }
    }
}
