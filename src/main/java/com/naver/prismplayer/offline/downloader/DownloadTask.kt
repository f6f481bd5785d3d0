package com.naver.prismplayer.offline.downloader

import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.offline.Downloader
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

/** Downloads [uri] into [file] (through a ".part" file), checked against its MD5 [checksum] when one is given. */
class DownloadTask @JvmOverloads constructor(private val uri: Uri, private val file: File, private val checksum: String? = null) {
    @Volatile
    private var canceled = false

    @Throws(IOException::class)
    fun download(progressListener: Downloader.ProgressListener?) {
        canceled = false
        val part = File(file.path + ".part")
        file.parentFile?.mkdirs()
        val md5 = MessageDigest.getInstance("MD5")
        val connection = URL(uri.toString()).openConnection() as HttpURLConnection
        try {
            if (connection.responseCode >= 400) throw IOException("HTTP ${connection.responseCode}: $uri")
            val length = connection.contentLengthLong
            var done = 0L
            connection.inputStream.use { input ->
                part.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        if (canceled) throw IOException("canceled: $uri")
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        md5.update(buffer, 0, read)
                        done += read
                        progressListener?.onProgress(length, done, if (length > 0) done * 100f / length else C.PERCENTAGE_UNSET.toFloat())
                    }
                }
            }
        } finally {
            connection.disconnect()
        }
        val digest = md5.digest().joinToString("") { "%02x".format(it) }
        if (checksum != null && !checksum.equals(digest, ignoreCase = true)) {
            part.delete()
            throw IOException("checksum mismatch: $uri")
        }
        if (!part.renameTo(file)) throw IOException("cannot move to $file")
    }

    fun cancel() {
        canceled = true
    }

    fun remove() {
        file.delete()
        File(file.path + ".part").delete()
    }
}
