/*
 * Simulates a live broadcast by walking a timed script of statuses: onStart marks the start time,
 * and while resumed a main-thread timer fires every 500 ms, finds the scripted status that covers
 * the elapsed time and publishes it, until onPause stops the timer.
 */
package com.naver.prismplayer.live

import com.naver.prismplayer.Media as Media2
import com.naver.prismplayer.utils.plusAssign
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.LinkedList
import java.util.concurrent.TimeUnit

class DebugLiveProvider(preferredStatusList: List<Pair<LiveStatus, Long>>) :
    BaseLiveProvider() {

    /**
     * Until currentStatus has been set, this reports the first scripted status.
     */
    val lastLiveStatus: LiveStatus
        get() = currentStatus ?: preferredStatusList[0].first

    private val preferredStatusList = LinkedList(preferredStatusList)
    private var startTime: Long = 0L
    private val disposeOnPause = CompositeDisposable()

    override fun onPause() = disposeOnPause.clear()

    override fun onResume() {
        disposeOnPause += Observable.interval(
            0L,
            500L,
            TimeUnit.MILLISECONDS,
            AndroidSchedulers.mainThread()
        ).subscribe {
            val now = System.currentTimeMillis()
            val elapsedTime = now - startTime

            var totalTime = 0L
            var selectedStatus: LiveStatus = LiveStatus.ENDED

            // Durations add up along the list. With (READY, 3000) then (STARTED, 10000), an
            // elapsed time of 5000 ms gives STARTED. Past 13000 ms no entry matches, so ENDED
            // stays.
            for ((liveStatus, duration) in preferredStatusList) {
                totalTime += duration
                if (totalTime >= elapsedTime) {
                    selectedStatus = liveStatus
                    break
                }
            }

            publish(selectedStatus)
        }
    }

    override fun onStart(media: Media2) {
        startTime = System.currentTimeMillis()
    }

    override fun update() = publish()
}
