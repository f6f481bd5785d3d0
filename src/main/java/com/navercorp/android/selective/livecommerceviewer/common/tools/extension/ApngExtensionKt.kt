/*
 * Decodes raw APNG resources inside an Rx Single and restarts playback of a drawable.
 */
package com.navercorp.android.selective.livecommerceviewer.common.tools.extension

import android.content.Context
import androidx.annotation.RawRes
import com.linecorp.apng.ApngDrawable
import io.reactivex.Single

fun loadApng(
    context: Context,
    @RawRes resourceId: Int,
    width: Int? = null,
    height: Int? = null,
    loopCnt: Int = 0,
): Single<ApngDrawable> =
    Single.create { emitter ->
        val apng = ApngDrawable.decode(context.resources, resourceId, width, height)
        // Density and loop count are set before emitting, so subscribers get a configured
        // drawable; a decode exception inside create reaches them as onError.
        apng.apply {
            setTargetDensity(context.resources.displayMetrics)
            loopCount = loopCnt
            emitter.onSuccess(this@apply)
        }
    }


fun ApngDrawable.rewindAndStart() {
    if (currentRepeatCount != 0) {
        seekTo(0)
    }
    start()
}
