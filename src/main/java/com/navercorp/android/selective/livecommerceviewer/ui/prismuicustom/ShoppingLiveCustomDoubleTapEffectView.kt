package com.navercorp.android.selective.livecommerceviewer.ui.prismuicustom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.navercorp.android.selective.livecommerceviewer.R

/** One side's double-tap seek effect: shows the seek step for a while, then tells its listener. */
class ShoppingLiveCustomDoubleTapEffectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    private var onComplete: (() -> Unit)? = null
    private val complete = Runnable {
        visibility = INVISIBLE
        onComplete?.invoke()
    }

    fun setSeekOffsetSecond(second: Int) {
        text = context.getString(R.string.double_tap_seek_seconds, second)
    }

    /** Shows the effect; a tap while it shows keeps it up for another [EFFECT_MS]. */
    fun startEffect() {
        visibility = VISIBLE
        removeCallbacks(complete)
        postDelayed(complete, EFFECT_MS)
    }

    fun setOnDoubleTapEffectCompleteListener(listener: () -> Unit) {
        onComplete = listener
    }

    /** Ends the effect now, as if its time had run out. */
    fun cancelEffect() {
        removeCallbacks(complete)
        complete.run()
    }

    companion object {
        const val EFFECT_MS = 700L
    }
}
