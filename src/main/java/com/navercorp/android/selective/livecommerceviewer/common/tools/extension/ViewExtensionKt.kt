package com.navercorp.android.selective.livecommerceviewer.common.tools.extension

import android.content.res.Resources
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

fun View.show() { visibility = View.VISIBLE }

fun View.hide() { visibility = View.INVISIBLE }

fun View.gone() { visibility = View.GONE }

/** Visible or gone. */
fun View.setVisible(visible: Boolean) = if (visible) show() else gone()

fun View.setVisibleIf(visible: Boolean) = setVisible(visible)

/** A font resource sets the typeface; any other id is applied as a text appearance style. */
fun TextView.setTextStyle(resId: Int) {
    if (resources.getResourceTypeName(resId) == "font") {
        typeface = ResourcesCompat.getFont(context, resId)
    } else {
        TextViewCompat.setTextAppearance(this, resId)
    }
}

fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/** Lays the time inputs out in one centred row. */
fun LinearLayout.configure() {
    orientation = LinearLayout.HORIZONTAL
    gravity = Gravity.CENTER_VERTICAL
}

/** Whole minutes of a time in milliseconds. */
fun Long.toPrimaryValue(): Long = TimeUnit.MILLISECONDS.toMinutes(this)

/** Seconds within the minute of a time in milliseconds. */
fun Long.toSecondaryValue(): Long = TimeUnit.MILLISECONDS.toSeconds(this) % 60

/** Disposes the subscription when its lifecycle owner is destroyed. */
class DisposeOnDestroyObserver(private val disposable: Disposable) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        disposable.dispose()
        owner.lifecycle.removeObserver(this)
    }
}

/** Grows the view from 0 past its size and back (overshoot). */
fun View.startOverShootAnimation() {
    scaleX = 0f
    scaleY = 0f
    animate().scaleX(1f).scaleY(1f).setInterpolator(android.view.animation.OvershootInterpolator()).setDuration(300L).start()
}

fun TextView.setFontSizeDp(sizeDp: Float) = setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP, sizeDp)

fun View.onClick(action: (View) -> Unit) = setOnClickListener { action(it) }

/** Whether ([x], [y]) in this view's coordinates falls inside it. */
fun View.isPointInside(x: Int, y: Int) = x in 0 until width && y in 0 until height
