/*
 * Runs one poller per PollingType for a short clip page, and each poller's callback reports its
 * type to the listener. Every public entry point (lifecycle, page selection, a new clip result, a
 * network change) updates a flag or the stored result and then calls checkPolling2. That method
 * either stops every poller in the map or re-evaluates INFO, COUNT and DT in that order. Each
 * restart function reads the latest result and raises its interval to at least five seconds. It
 * then starts, reuses or replaces the poller stored in pollingMap, and stopped pollers stay in the
 * map so they can be restarted.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip

import android.net.Network
import com.navercorp.android.selective.livecommerceviewer.common.tools.ConnectionUtils
import com.navercorp.android.selective.livecommerceviewer.common.tools.DebugLog
import com.navercorp.android.selective.livecommerceviewer.common.tools.NetworkCallback
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.model.shortclip.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2
import shoppinglive.PollingTask as Poller

class ShortClipPollingController(
    private val pollingTypes: List<PollingType>,
    private val viewerRequestInfo: ShoppingLiveViewerRequestInfo,
    private val listener: ShortClipTypeListener
) : NetworkCallback {
    companion object {
        private val TAG: String = ShortClipPollingController::class.java.simpleName

        // 폴링 최소 간격 밀리세컨드
        private const val MIN_INTERVAL_MILLI = 5_000L
    }

    /**
     * Holds at most one poller per type. Entries are replaced when the interval changes but never
     * removed, so stopped pollers stay reachable from checkPolling2.
     */
    private val pollingMap: HashMap<PollingType, Poller> = hashMapOf()
    private var shortClipResult: ShoppingLiveViewerShortClipResult? = null
    /**
     * Starts false, so nothing polls until setPageSelected(true) has been called and a result has
     * been stored.
     */
    private var isPageSelected: Boolean = false
    private var isStopped: Boolean = false

    // 쇼트클립 카운트 용 info 폴링
    private fun restartCountPolling(debug: String) {
        val type = PollingType.COUNT
        val shortClipResultLocal = shortClipResult
        val existedPolling = pollingMap[type]
        // COUNT uses the same isStartInfoPolling flag and pollingInterval as INFO, so both run on
        // the same interval. A missing result or a false flag stops any existing COUNT poller.
        if (pollingTypes.contains(type).not() || shortClipResultLocal == null || shortClipResultLocal.isStartInfoPolling.not()) {
            stopPolling(debug, type)
            return
        }

        // When isStartInfoPolling is true, pollingInterval must be non-null, or the !! throws.
        shortClipResultLocal.pollingInterval!!.let { interval ->
            val interval = normalizeInterval(interval.toLong())
            val prevInterval = existedPolling?.interval
            // A null prevInterval means no poller exists yet, and that is not counted as a change.
            // Example: old 5000 and new 10000 stops the old poller, and startPolling then builds a
            // new one because the stored interval differs.
            val isPollingIntervalChanged = prevInterval != null && prevInterval != interval
            if (isPollingIntervalChanged) {
                DebugLog.log(TAG, "isPollingIntervalChanged:$isPollingIntervalChanged > old:$prevInterval new:$interval > ${viewerRequestInfo.viewerInfoString}")
                // startPolling overwrites the map entry without stopping the previous instance, so
                // this call is what halts the old poller.
                stopPolling(debug, type)
            }
            // The interval is also passed as the initial delay, whereas DT leaves initInterval at
            // its default of 0.
            startPolling(debug, type, interval, interval)
        }
    }

    // info 폴링
    private fun restartInfoPolling(debug: String) {
        val type = PollingType.INFO
        val shortClipResultLocal = shortClipResult
        val existedPolling = pollingMap[type]
        if (pollingTypes.contains(type).not() || shortClipResultLocal == null || shortClipResultLocal.isStartInfoPolling.not()) {
            stopPolling(debug, type)
            return
        }

        shortClipResultLocal.pollingInterval!!.let { interval ->
            val interval = normalizeInterval(interval.toLong())
            val prevInterval = existedPolling?.interval
            val isPollingIntervalChanged = prevInterval != null && prevInterval != interval
            if (isPollingIntervalChanged) {
                DebugLog.log(TAG, "isPollingIntervalChanged:$isPollingIntervalChanged > old:$prevInterval new:$interval > ${viewerRequestInfo.viewerInfoString}")
                stopPolling(debug, type)
            }
            startPolling(debug, type, interval, interval)
        }
    }

    // DT 폴링
    private fun restartDtPolling(debug: String) {
        val type = PollingType.DT
        val shortClipResultLocal = shortClipResult
        val existedPolling = pollingMap[type]
        // DT has its own flag and interval field, so it can run while INFO and COUNT are off.
        if (pollingTypes.contains(type).not() || shortClipResultLocal == null || shortClipResultLocal.isStartDtPolling.not()) {
            stopPolling(debug, type)
            return
        }

        shortClipResultLocal.dtPollingInterval!!.let { interval ->
            val interval = normalizeInterval(interval.toLong())
            val prevInterval = existedPolling?.interval
            val isPollingIntervalChanged = prevInterval != null && prevInterval != interval
            if (isPollingIntervalChanged) {
                DebugLog.log(TAG, "isDtPollingIntervalChanged:$isPollingIntervalChanged > old:$prevInterval new:$interval > ${viewerRequestInfo.viewerInfoString}")
                stopPolling(debug, type)
            }
            startPolling(debug, type, interval)
        }
    }

    private fun checkPolling2(
        debug: String
    ) {
        val isOffLine = ConnectionUtils.isOffline()
        // Any one of these three conditions (not selected, stopped, offline) stops all pollers.
        val isStopPolling = if (isPageSelected.not() || isStopped || isOffLine) {
            true
        } else {
            false
        }
        ViewerLogger2.logDebug(
            TAG,
            "$TAG > checkPolling() > " +
                "isStopPolling:$isStopPolling > isPageSelected:$isPageSelected isStopped:$isStopped isOffLine:$isOffLine > ${viewerRequestInfo.viewerInfoString}"
        )

        if (isStopPolling) {
            // Only types whose poller was created at some point are in the map, so each of them is
            // stopped here and kept for later reuse.
            pollingMap.forEach { entry ->
                entry.key?.run {
                    stopPolling(debug, this)
                }
            }
        } else {
            // Each restart function checks its own type and flag, so types that are not enabled
            // are stopped rather than started.
            restartInfoPolling(debug)

            restartCountPolling(debug)
            restartDtPolling(debug)
        }
    }

    private fun startPolling(
        debug: String,
        type: PollingType,
        interval: Long,
        initInterval: Long = 0
    ) {
        // A poller is created per type and interval; later calls with the same interval restart
        // the instance already stored in the map.
        if (pollingMap[type]?.interval != interval) {
            pollingMap[type] = Poller(interval, initInterval) {
                listener.onTypeSelected(
                    type
                )
            }
        }
        pollingMap[type]?.start()
        DebugLog.log(TAG, "polling start > debug:$debug > type:$type > interval:$interval > ${viewerRequestInfo.viewerInfoString}")
    }

    private fun stopPolling(
        debug: String,
        type: PollingType
    ) {
        // Does nothing when no poller was ever created for the type.
        pollingMap[type]?.stop()
        DebugLog.log(TAG, "polling stop > debug:$debug > type:$type > ${viewerRequestInfo.viewerInfoString}")
    }

    fun onStart() {
        // Acts only after onStop. Because isStopped starts false, an onStart before any onStop
        // does nothing.
        if (isStopped) {
            isStopped = false
            checkPolling2("onStart")
        }
    }

    fun onStop() {
        isStopped = true
        checkPolling2("onStop")
    }

    fun setPageSelected(value: Boolean) {
        isPageSelected = value
        checkPolling2("isPageSelected")
    }

    fun onUpdateShortClipResult(value: ShoppingLiveViewerShortClipResult) {
        ViewerLogger2.logDebug(
            TAG,
            "$TAG > onUpdateShortClipResult > status:${value.status} pollingInterval:${value.pollingInterval} dtPollingInterval:${value.dtPollingInterval} > ${viewerRequestInfo.viewerInfoString}"
        )

        // The result is stored before the check so that the restart functions read the new flags
        // and intervals.
        shortClipResult = value
        checkPolling2("shorClipResult")
    }

    /**
     * Both network events only re-run the gate. That gate reads ConnectionUtils.isOffline() and
     * ignores the network argument.
     */
    override fun onLost(network: Network?) {
        checkPolling2("onLost")
    }

    override fun onAvailable(network: Network?) {
        checkPolling2("onAvailable")
    }

    /**
     * Example: 3000 becomes 5000, 5000 stays 5000, and 12000 stays 12000.
     */
    private fun normalizeInterval(interval: Long): Long {
        return if (interval <= MIN_INTERVAL_MILLI) {
            MIN_INTERVAL_MILLI
        } else {
            interval
        }
    }
}
