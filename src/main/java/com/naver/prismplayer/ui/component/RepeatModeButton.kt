/*
 * An image button that shows the current repeat mode and reports clicks to the player's listeners.
 * bind stores the UiContext and observes repeatMode, swapping the icon for each of the three
 * modes. unbind drops the context, so clicks made after it emit nothing.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import com.naver.prismplayer.ui.RepeatMode
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.UiResources

open class RepeatModeButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageButton(context, attrs, defStyleAttr), UiComponent {

    private var uiContext: UiContext? = null

    init {
        isClickable = true
    }

    override fun bind(uiContext: UiContext) {
        this.uiContext = uiContext

        uiContext.repeatMode.observe {
            val id = when (it) {
                RepeatMode.NONE -> UiResources.DrawableIds.repeatOffIcon
                RepeatMode.ONE -> UiResources.DrawableIds.repeatOneIcon
                RepeatMode.ALL -> UiResources.DrawableIds.repeatAllIcon
            }
            setImageDrawable(ContextCompat.getDrawable(context, id))
        }
    }

    override fun unbind(uiContext: UiContext) {
        this.uiContext = null
    }

    override fun performClick(): Boolean {
        // Emits event code -7 through the bound listener set before the default click handling
        // runs; when unbound, nothing is emitted.
        uiContext?.listenerSet?.emit(this, -7)
        return super.performClick()
    }
}
