/*
 * Supplies the ExoPlayer download manager as a no-argument function, delegating each call to
 * DownloadManager.createDownloadManager.
 */
package com.naver.prismplayer.offline

import com.google.android.exoplayer2.offline.DownloadManager as ExoDownloadManager

internal object DownloadManagerProvider : () -> ExoDownloadManager {
    override fun invoke(): ExoDownloadManager {
        return DownloadManager.createDownloadManager()
    }
}
