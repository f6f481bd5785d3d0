package com.naver.prismplayer.ui.extensions

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.naver.prismplayer.player.Player2
import com.squareup.picasso.Picasso

fun ImageView.setImageUri(uri: Uri?) {
    if (uri == null) setImageDrawable(null) else Picasso.get().load(uri).into(this)
}

/** Slides [view] up by [offsetPx] while the control bar shows, back down when it hides. */
fun translateVisibility(view: View, barVisible: Boolean, offsetPx: Int, durationMs: Long) {
    view.animate().translationY(if (barVisible) -offsetPx.toFloat() else 0f).setDuration(durationMs).start()
}

fun TextView.applyText(text: CharSequence?) {
    if (this.text != text) this.text = text
}

fun TextView.updateText(text: CharSequence?) = applyText(text)

/** A player that has media to show: loaded and not failed. */
val Player2?.isPlayerReady: Boolean
    get() = this != null && state != Player2.PlayerState.IDLE && state != Player2.PlayerState.LOADING && state != Player2.PlayerState.ERROR

/** Whether ([x], [y]) of [view] falls inside it. */
fun insideView(view: View, x: Int, y: Int) = x in 0 until view.width && y in 0 until view.height

fun View.setAnimVisibility(visibility: Int, durationMs: Long) = visibility(visibility, durationMs)

fun View.animateVisibility(visibility: Int, durationMs: Long, onEnd: (() -> Unit)? = null) = visibility(visibility, durationMs, onEnd)

fun View.setVisibilityAnimated(visibility: Int, durationMs: Long) = visibility(visibility, durationMs)

/** Fades [this] to [visibility] over [durationMs], then calls [onEnd]. */
fun View.visibility(visibility: Int, durationMs: Long, onEnd: (() -> Unit)? = null) {
    animate().cancel()
    if (durationMs <= 0) {
        this.visibility = visibility
        onEnd?.invoke()
        return
    }
    val shown = visibility == View.VISIBLE
    if (shown && this.visibility != View.VISIBLE) {
        alpha = 0f
        this.visibility = View.VISIBLE
    }
    animate().alpha(if (shown) 1f else 0f).setDuration(durationMs).withEndAction {
        this.visibility = visibility
        alpha = 1f
        onEnd?.invoke()
    }.start()
}

/** Shows or hides [this], sliding it down by [offsetPx] as it hides. */
fun View.animateVisibility(visible: Boolean, offsetPx: Int, durationMs: Long) {
    visibility(if (visible) View.VISIBLE else View.GONE, durationMs)
    animate().translationY(if (visible) 0f else offsetPx.toFloat()).setDuration(durationMs).start()
}

fun animateAlpha(view: View, alpha: Float) = view.animate().alpha(alpha).start()
