/*
 * Shows a grey 16sp label only while the stream is an out-stream ad. Two observers on the UI
 * context set its visibility: the stream-type observer sets it directly, and the finish-behavior
 * observer picks a rule for each behavior. That rule reads the current reply state or stream type
 * when the behavior changes.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.ui.FinishBehavior
import com.naver.prismplayer.ui.SeekBarTheme
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext

class AdTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr), UiComponent {

    init {
        setTextSize(16f)
        setTextColor(Color.parseColor("#9e9ea8"))
    }

    override fun attachUiContext(uiContext: UiContext) {
        uiContext.streamType().observe {
            // Any other stream type uses GONE, so the label takes no layout space.
            visibility = if (it == SeekBarTheme.OUT_STREAM_AD) View.VISIBLE else View.GONE
        }
        uiContext.finishBehavior().observe {
            when (it) {
                FinishBehavior.NEXT_VIDEO -> {
                    // For NEXT_VIDEO, visibility depends only on whether the reply state is
                    // enabled, whatever the stream type.
                    val replyState = uiContext.replyState().value
                    visibility = if (!replyState.isEnabled()) View.GONE else View.VISIBLE
                }
                FinishBehavior.REPLAY_VIEW -> {
                    val streamType = uiContext.streamType().value
                    visibility = if (streamType != SeekBarTheme.OUT_STREAM_AD) View.GONE else View.VISIBLE
                }
                else -> {
                    // nothing to do
                }
            }
        }
    }

    override fun detachUiContext(uiContext: UiContext) {
    }

}
