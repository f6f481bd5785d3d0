/*
 * Shows toast messages using the context from CommonManager, and does nothing when that context is
 * null. The string-resource and formatted variants resolve their text and pass it to
 * showLongMessage, so all of them appear as long toasts. showResStringDelayed does the same after
 * posting the work to a Handler, with a default delay of 200 ms.
 */
package com.navercorp.android.selective.livecommerceviewer.common.tools.utils

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.widget.Toast
import androidx.annotation.StringRes
import com.navercorp.android.selective.livecommerceviewer.common.configs.CommonManager
import java.util.LinkedList

object ToastUtils {

    private val queue = LinkedList<Toast>()

    private class QueuedToastTimer(private val toast: Toast) : CountDownTimer(1100, 1000) {

        override fun onFinish() {
            toast.cancel()

            queue.poll()

            // Show the next queued toast, if any
            if (queue.isNotEmpty()) {
                scheduleToast(queue.element())
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            toast.show()
        }
    }

    private class LongToastTimer(private val toast: Toast) : CountDownTimer(5100, 1000) {

        override fun onFinish() {
            toast.cancel()
        }

        override fun onTick(millisUntilFinished: Long) {
            toast.show()
        }
    }

    private fun scheduleToast(toast: Toast) {
        QueuedToastTimer(toast).start()
    }

    fun showResStringDelayed(
        @StringRes resId: Int,
        delay: Long = 200L,
    ) {
        val context = CommonManager.getContext() ?: return
        // The context is read before the delay and captured by the posted lambda. The no-argument
        // Handler uses the calling thread's Looper, so the toast is shown on that thread after the
        // delay.
        Handler().postDelayed({ showResStringAfterDelay(context, resId) }, delay)
    }

    private fun showResStringAfterDelay(context: Context, @StringRes resId: Int) {
        showLongMessage(context.getString(resId))
    }

    fun showResString(@StringRes resId: Int) {
        val context = CommonManager.getContext() ?: return
        showLongMessage(context.getString(resId))
    }

    fun showFormattedString(@StringRes resId: Int, vararg args: Any) {
        val context = CommonManager.getContext() ?: return
        // The args fill the resource's format specifiers; for example, "%1$d items" with 3 gives
        // "3 items".
        showLongMessage(context.getString(resId, *args))
    }

    fun showLongMessage(message: String) {
        val context = CommonManager.getContext() ?: return
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    fun showShortMessage(message: String) {
        val context = CommonManager.getContext() ?: return
        // Unlike the other entry points, this uses LENGTH_SHORT, so the toast stays on screen for
        // a shorter time.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun discardMessage(message: String) {
    }
}
