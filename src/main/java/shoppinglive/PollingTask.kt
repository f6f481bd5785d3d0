package shoppinglive

import android.os.Handler
import android.os.Looper

/**
 * Runs action on the main thread every interval ms between start() and stop(); the first run comes
 * initialDelay ms after start(). A new task is stopped.
 */
class PollingTask(val interval: Long, private val initialDelay: Long = 0L, private val action: () -> Unit) {
    private val handler = Handler(Looper.getMainLooper())
    private var stopped = true
    private val tick = object : Runnable {
        override fun run() {
            if (stopped) return
            action()
            handler.postDelayed(this, interval)
        }
    }

    fun interval(): Long = interval

    fun isStopped(): Boolean = stopped

    fun start() {
        if (!stopped) return
        stopped = false
        handler.postDelayed(tick, initialDelay)
    }

    fun stop() {
        stopped = true
        handler.removeCallbacks(tick)
    }
}
