/*
 * An image button that is visible only while the player reports playing and the content state
 * equals SeekBarTheme.CONTENT, and that reports its clicks to the bound UI context's listeners.
 * Binding stores the context and subscribes to the combined player and content state. Unbinding
 * clears the stored context, so later clicks emit nothing.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import com.naver.prismplayer.ui.SeekBarTheme
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.combineSubscribe

open class ContentVisibilityButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageButton(context, attrs, defStyleAttr), UiComponent {

    private var uiContext: UiContext? = null

    init {
        isClickable = true
    }

    override fun bindUiContext(uiContext: UiContext) {
        this.uiContext = uiContext
        // The player-state half of each combined pair is ignored; the playing check reads the
        // player directly, so a missing player hides the button.
        uiContext.playerState.combineSubscribe(uiContext.contentState) {
            val (_, contentState) = it
            // Visible only while the player is playing content
            visibility = if (uiContext.player?.isPlaying() != true || contentState != SeekBarTheme.CONTENT) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    override fun unbindUiContext(uiContext: UiContext) {
        this.uiContext = null
    }

    override fun performClick(): Boolean {
        // Emits before the default click handling; with no bound context nothing is emitted.
        uiContext?.listeners?.emit(this, -5)
        return super.performClick()
    }
}
