/*
 * Keeps a bounded in-memory record of recent log lines so they can be fetched as one string.
 * println stamps the time on the caller's thread, then posts the formatting and appending onto a
 * dedicated handler thread. getLogs reads on the caller's thread, and both sides share one lock.
 * Trace and verbose calls are discarded.
 */
package com.naver.prismplayer.logger

import android.os.Handler
import android.os.HandlerThread
import com.naver.prismplayer.utils.compressString
import java.util.Calendar
import java.util.LinkedList

object LogStorage : Logger2.LogSink {
    /**
     * Created and started lazily on the first post.
     */
    private val thread by lazy { HandlerThread("LogStorage.Thread").apply { start() } }
    private val handler by lazy { Handler(thread.looper) }

    const val MAX_LINES = 1000
    private val lock = Object()
    private val logBuffer = LinkedList<String>()

    // Drops the oldest lines so the buffer stays below MAX_LINES.
    private fun LinkedList<String>.append(line: String) {
        add(line)
        // Because of >=, the buffer holds at most 999 lines after each add.
        while (logBuffer.size >= MAX_LINES) removeFirst()
    }

    private fun currentTimeString(): String {
        val calendar = Calendar.getInstance()
        val h = calendar.get(Calendar.HOUR_OF_DAY)
        val m = calendar.get(Calendar.MINUTE)
        val s = calendar.get(Calendar.SECOND)
        val ms = calendar.get(Calendar.MILLISECOND)
        return String.format("%02d:%02d:%02d.%03d", h, m, s, ms)
    }

    private fun runOnLogThread(block: () -> Unit) {
        // Exceptions from the block are swallowed so one bad entry does not stop the log thread.
        handler.post { runCatching { block() } }
    }

    fun getLogs(size: Int = MAX_LINES, compress: Boolean = false): String {
        val logString = synchronized(lock) {
            when {
                // A size of 50 yields the last 50 lines, and any size of MAX_LINES or more returns
                // the whole buffer.
                size < MAX_LINES -> logBuffer.takeLast(size)
                else -> logBuffer
            }.joinToString("\n")
        }
        return if (compress) compressString(logString) else logString
    }

    override fun trace(tag: String, message: String) {
    }

    override fun verbose(tag: String, message: String) {
    }

    override fun println(level: Int, tag: String, message: String, tr: Throwable?) {
        if (message.isBlank()) return

        // Taken before posting, so the stamp shows call time rather than when the line is
        // buffered.
        val prefix = currentTimeString()
        runOnLogThread {
            synchronized(lock) {
                // A multi-line message is stored as one line per message line, each with the same
                // prefix.
                message.lines().forEach {
                    logBuffer.append("$prefix | ${level.toLogLevel()} | $tag | $it")
                }
                tr?.let {
                    // Only the throwable's toString is kept, not its stack trace.
                    logBuffer.append("$tr")
                }
            }
        }
    }
}
