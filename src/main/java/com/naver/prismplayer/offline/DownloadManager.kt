package com.naver.prismplayer.offline

import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.scheduler.Requirements
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.naver.exoplayer.cache.getDatabaseProvider
import com.naver.exoplayer.cache.getDownloadCache
import com.naver.prismplayer.player.Player2
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import com.google.android.exoplayer2.offline.DownloadManager as ExoDownloadManager

/** The player's offline downloads: owns ExoPlayer's DownloadManager, the known downloads and the listeners. */
object DownloadManager {
    interface Listener {
        fun onDownloadAdded(download: Download) {}
        fun onDownloadAddFailed(download: Download, exception: Exception) {}
        fun onDownloadRemoved(download: Download) {}
        fun onDownloadChanged(oldItem: DownloadItem, newItem: DownloadItem) {}
        fun onDownloadsChanged(downloads: Map<String, Download>) {}
        fun onRequirementsChanged(requirements: Requirements, notMetReason: Int) {}
    }

    class DownloadItem(val download: Download)

    val downloads: MutableMap<String, Download> = java.util.concurrent.ConcurrentHashMap()
    val listeners = CopyOnWriteArraySet<Listener>()
    val requirementsNotMetReason = AtomicInteger(0)
    var serviceClass: Class<out DownloadService> = DownloadService::class.java
    val context get() = Player2.diagnostic().context()
    val downloadManager: ExoDownloadManager by lazy { DownloadManagerProvider() }

    fun createDownloadManager() = ExoDownloadManager(
        context, getDatabaseProvider(context), getDownloadCache(context), DefaultHttpDataSource.Factory(), Executors.newFixedThreadPool(2)
    )

    fun findServiceClass(): Class<out DownloadService> = serviceClass
}
