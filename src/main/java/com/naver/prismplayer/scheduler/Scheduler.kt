package com.naver.prismplayer.scheduler

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import io.reactivex.android.schedulers.AndroidSchedulers

/** The player's threads: the main thread and one background thread with a looper (which ExoPlayer sources need). */
object Scheduler {
    private val main = Handler(Looper.getMainLooper())
    private val worker by lazy { Handler(HandlerThread("PrismPlayer.Scheduler").apply { start() }.looper) }

    /** Runs [block] on the background thread. */
    fun schedule(block: () -> Unit) {
        worker.post(block)
    }

    fun schedule(delaySeconds: Int, block: () -> Unit) = main().scheduleDirect(block, delaySeconds.toLong(), java.util.concurrent.TimeUnit.SECONDS)

    /** Runs [block] on the main thread, later. */
    fun post(block: () -> Unit) {
        main.post(block)
    }

    /** Runs [block] on the main thread, now if already there. */
    fun run(block: () -> Unit) = if (Looper.myLooper() == Looper.getMainLooper()) block() else post(block)

    fun assertMainThread() = check(Looper.myLooper() == Looper.getMainLooper()) { "not on the main thread" }

    fun io(): io.reactivex.Scheduler = AndroidSchedulers.from(worker.looper)

    fun main(): io.reactivex.Scheduler = AndroidSchedulers.mainThread()
}
