package com.navercorp.android.selective.livecommerceviewer.common.tools.extension

import android.text.SpannableStringBuilder
import androidx.annotation.ColorRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.navercorp.android.selective.livecommerceviewer.common.tools.Event
import com.navercorp.android.selective.livecommerceviewer.common.tools.EventObserver
import com.navercorp.android.selective.livecommerceviewer.ui.tooltip.ShoppingLiveViewerToolTipView

/** Side of the tooltip its point is on; the tip slides in from that side. */
enum class TooltipDirection { TOP, BOTTOM }

/** Shows the tooltip, fading in while it slides 8dp from its point's side to where it is placed. */
fun ShoppingLiveViewerToolTipView.animateTooltip(tooltipDirection: TooltipDirection, duration: Long, startDelay: Long = 0) {
    val target = translationY
    translationY = if (tooltipDirection == TooltipDirection.TOP) target - 8.dpToPx() else target + 8.dpToPx()
    alpha = 0f
    show()
    animate().alpha(1f).translationY(target).setDuration(duration).setStartDelay(startDelay).start()
}

fun <T> LiveData<Event<T>>.observeEvent(owner: LifecycleOwner, action: (T) -> Unit) = observe(owner, EventObserver(action))

fun LiveData<Event<Int>>.observeIntEvent(owner: LifecycleOwner, action: (Int) -> Unit) = observeEvent(owner, action)

fun <T> LiveData<T?>.observeNotNull(owner: LifecycleOwner, action: (T) -> Unit) = observe(owner) { it?.let(action) }

/** Replaces the container's page, optionally on the back stack. */
fun FragmentManager.replaceFragment(container: Int, fragment: Fragment, addToBackStack: Boolean = false) {
    beginTransaction().replace(container, fragment).apply { if (addToBackStack) addToBackStack(null) }.commit()
}

/** The text with [start, end) in the colour (as it is when the range is outside the text). */
fun CharSequence.applyColorSpan(@ColorRes colorRes: Int, start: Int, end: Int): SpannableStringBuilder? =
    toString().colorizeText(colorRes, start, end) ?: SpannableStringBuilder(this)
