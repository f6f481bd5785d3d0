package com.naver.prismplayer.offline

import android.app.Notification
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.scheduler.Requirements
import com.google.android.exoplayer2.scheduler.Scheduler
import com.google.android.exoplayer2.offline.DownloadService as ExoDownloadService

/** Runs the player's downloads in the background, without a foreground notification. */
open class DownloadService : ExoDownloadService(FOREGROUND_NOTIFICATION_ID_NONE) {
    override fun getDownloadManager() = DownloadManager.downloadManager

    override fun getScheduler(): Scheduler? = null

    override fun getForegroundNotification(downloads: MutableList<Download>, notMetRequirements: Int): Notification =
        throw UnsupportedOperationException()
}
