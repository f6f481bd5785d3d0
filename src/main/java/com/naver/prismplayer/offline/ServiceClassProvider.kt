/*
 * Returns the DownloadService subclass by delegating each call to
 * DownloadManager.findServiceClass.
 */
package com.naver.prismplayer.offline

internal object ServiceClassProvider : () -> Class<out DownloadService> {
    override fun invoke(): Class<out DownloadService> {
        return DownloadManager.findServiceClass()
    }
}
