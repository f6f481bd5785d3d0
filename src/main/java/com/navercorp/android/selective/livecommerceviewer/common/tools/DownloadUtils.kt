/*
 * Downloads a file from a URL through the viewer API client and saves it under the given directory
 * and file name. The ResponseBody from getFile goes through flatMap into toFileSingle.
 * toFileSingle writes it synchronously with writeResponseBodyToDisk and wraps the resulting
 * absolute path in a Single. applyIoMainSingle is applied to the whole chain before it is
 * returned.
 */
package com.navercorp.android.selective.livecommerceviewer.common.tools

import com.navercorp.android.selective.livecommerceviewer.api.ShoppingLiveViewerClient
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.applyIoMainSingle
import com.navercorp.android.selective.livecommerceviewer.common.tools.utils.FileUtils
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2
import io.reactivex.Single
import io.reactivex.SingleSource
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object DownloadUtils {
    private val TAG = DownloadUtils::class.java.simpleName
    fun downloadFile(downloadUrl: String, dirPath: String, fileName: String): Single<String> {
        return ShoppingLiveViewerClient.createApi().getFile(downloadUrl)
            .flatMap { body: ResponseBody -> toFileSingle(dirPath, fileName, body) }.applyIoMainSingle()
    }

    private fun toFileSingle(dirPath: String, fileName: String, body: ResponseBody): SingleSource<String> {
        // When the write fails, the path is null and !! throws NullPointerException inside the
        // flatMap mapper, which RxJava delivers as an error on the returned Single.
        return Single.just(writeResponseBodyToDisk(body, dirPath, fileName)!!)
    }

    // Returns the absolute path of the written file, or null when the body is missing or writing fails.
    private fun writeResponseBodyToDisk(
        body: ResponseBody?,
        dirPath: String,
        fileName: String
    ): String? {
        if (body == null) {
            ViewerLogger2.logDebug(TAG, "DownloadUtils.writeResponseBodyToDisk > body is null")
            return null
        }
        // Both streams are declared outside try as nullable so that finally closes only the
        // streams that were actually opened.
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        return try {
            val byteArray = ByteArray(4096)
            FileUtils.makeDirs(dirPath)
            val file = File(dirPath, fileName)
            inputStream = body.byteStream()
            outputStream = FileOutputStream(file)
            while (true) {
                val read = inputStream.read(byteArray)
                if (read == -1) {
                    break
                }
                // Only the first read bytes are written, because the last chunk usually fills the
                // buffer only in part; for example, a 5000-byte body is read as 4096 bytes and
                // then 904.
                outputStream.write(byteArray, 0, read)
            }
            outputStream.flush()
            file.absolutePath
        } catch (e: IOException) {
            ViewerLogger2.logError(TAG, "DownloadUtils.writeResponseBodyToDisk > " + e.message, e)
            null
        } finally {
            inputStream?.close()
            outputStream?.close()
        }
    }
}
