/*
 * An image button that shows or hides itself from the player state combined with the seek bar
 * theme, and reports clicks through the bound context's event dispatcher. bind keeps the context
 * and recomputes visibility for every new state and theme pair. After unbind clears the context,
 * clicks still run the default handling but emit nothing.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.ui.SeekBarTheme
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.UiResources
import com.naver.prismplayer.ui.combineSubscribe

open class MoreOptionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageButton(context, attrs, defStyleAttr), UiComponent {

    private var uiContext: UiContext? = null
    /**
     * Defaults to true, so the button hides once playback finishes unless the XML attribute sets
     * false.
     */
    private var isHideInFinished = true


    init {
        isClickable = true

        val typedArray = context.obtainStyledAttributes(attrs, UiResources.Styleable.MoreOptionButton)
        isHideInFinished = typedArray.getBoolean(UiResources.Styleable.MoreOptionButton_isHideInFinished, isHideInFinished)
        typedArray.recycle()
    }

    override fun bind(uiContext: UiContext) {
        this@MoreOptionButton.uiContext = uiContext

        uiContext.playerState.combineSubscribe(uiContext.seekBarTheme) {
            val playerState = it.first
            val theme = it.second
            // Before finishing, the button is visible only with the CONTENT theme; any other theme
            // gives GONE.
            visibility = if (playerState != Player2.PlayerState.FINISHED && theme == SeekBarTheme.CONTENT) View.VISIBLE else View.GONE
            // FINISHED with isHideInFinished false first sets GONE above, then VISIBLE here,
            // whatever the theme.
            if (playerState == Player2.PlayerState.FINISHED && !isHideInFinished) {
                visibility = View.VISIBLE
            }
        }
    }

    override fun unbind(uiContext: UiContext) {
        this.uiContext = null
    }

    override fun performClick(): Boolean {
        uiContext?.let {
            // Emits the fixed code -3 with this button as the source; nothing is sent when the
            // dispatcher is null.
            it.eventDispatcher?.emit(this, -3)
        }
        return super.performClick()
    }

}
