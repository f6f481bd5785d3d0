/*
 * A clickable text button with the next-video label and icon. While a UI context is attached, a
 * click sets the shared nextVideoRequested flag and dispatches onReplyButton(true, NEXT_VIDEO).
 * While that flag is already true, later clicks only run the default click handling. The context
 * is held from attach until detach.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.listener.ReplyButtonType
import com.naver.prismplayer.ui.utils.DisplayUtils

class NextVideoButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr), UiComponent {

    private var uiContext: UiContext? = null

    init {
        // Adds the default next-video icon only when no compound drawable was set, so an icon from
        // the layout is kept.
        if (compoundDrawables.filterNotNull().isEmpty()) {
            val displayMetrics = resources.displayMetrics
            // Puts a 6dp gap between icon and text, converted to pixels for the screen density.
            compoundDrawablePadding = DisplayUtils.dpToPx(displayMetrics, 6.0f)
            setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(context, R.drawable.ic_next_video), null, null, null)
        }
        text = resources.getString(R.string.next_video)

        // Compares against a new default text view to tell whether the layout set a text size.
        // Only an unchanged default is replaced with 15.
        if (AppCompatTextView(context).textSize == textSize) {
            textSize = 15.0f
        }
        setTextColor(Color.WHITE)

        isClickable = true
        this.isClickable = true
    }

    override fun attachUiContext(uiContext: UiContext) {
        this.uiContext = uiContext
    }

    override fun detachUiContext(uiContext: UiContext) {
        this.uiContext = null
    }

    override fun performClick(): Boolean {
        uiContext?.also { uiContext ->
            if (uiContext.nextVideoRequested().value) {
                return super.performClick()
            }
            // The flag is set before dispatching, so it is already true when the dispatched
            // handler runs.
            uiContext.nextVideoRequested().value = true
            uiContext.dispatch {
                onReplyButton(true, ReplyButtonType.NEXT_VIDEO)
            }
        }
        return super.performClick()
    }
}
