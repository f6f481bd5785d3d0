/*
 * A frame with a black background holding one full-size image view that covers the video when no
 * frames should show. Once bound to a UiContext it observes player state, uri, live status, end
 * action and flag. Each change reselects the cover image, and player state or live status changes
 * also recompute visibility. Caller-set coverImageUri or coverImageDrawable override the images
 * taken from the context, except when a finished video moves on to the next one.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.ui.FinishBehavior
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.extensions.setImageUri

@Suppress("MemberVisibilityCanBePrivate")
open class VideoCoverView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), UiComponent {

    private var uiContext: UiContext? = null

    /**
     * Setting this loads the image at once, even before bind, and it takes precedence over
     * coverImageDrawable in updateCoverImage.
     */
    var coverImageUri: Uri? = null
        set(value) {
            field = value
            loadImage(coverImageView, value)
        }
    /**
     * Shown directly on assignment; updateCoverImage uses it only when coverImageUri is null.
     */
    var coverImageDrawable: Drawable? = null
        set(value) {
            field = value
            coverImageView.setImageDrawable(value)
        }

    protected val coverImageView: AppCompatImageView = AppCompatImageView(context)

    init {
        addView(coverImageView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        setBackgroundColor(Color.BLACK)
    }

    private fun updateVisibility() {
        val uiContext = uiContext ?: return

        // Player states not listed here leave the current visibility untouched
        this.visibility = when (uiContext.liveStatus.value.liveStatus) {
            // Booked or ended live streams show the cover whatever the player state; otherwise
            // playing, buffering and paused hide it while finished and error show it.
            LiveStatus.BOOKED, LiveStatus.ENDED -> View.VISIBLE
            else -> when (uiContext.playerState.value) {
                Player2.PlayerState.PLAYING -> View.GONE
                Player2.PlayerState.BUFFERING -> View.GONE
                Player2.PlayerState.FINISHED -> View.VISIBLE
                Player2.PlayerState.PAUSED -> View.GONE
                Player2.PlayerState.ERROR -> View.VISIBLE
                else -> visibility
            }
        }
    }

    override fun bind(uiContext: UiContext) {
        this.uiContext = uiContext

        uiContext.playerState.observe {
            updateCoverImage()
            updateVisibility()
        }
        uiContext.uri.observe {
            updateCoverImage()
        }

        uiContext.liveStatus.observe {
            updateCoverImage()
            updateVisibility()
        }

        uiContext.endAction.observe {
            updateCoverImage()
        }
        uiContext.flag.observe {
            updateCoverImage()
        }
    }

    override fun unbind(uiContext: UiContext) {
        this.uiContext = null
    }

    /**
     * Every URI-based load in this view goes through this overridable hook, so subclasses can
     * replace how images are fetched.
     */
    protected open fun loadImage(imageView: ImageView, uri: Uri?) {
        imageView.setImageUri(uri)
    }

    /**
     * Tries sources in a fixed priority order and returns as soon as one is applied; if none
     * applies, the image is cleared.
     */
    protected fun updateCoverImage() {
        val uiContext = uiContext ?: return

        // When playback has finished, the end action is NEXT_VIDEO and flag is false, the current
        // content item's thumbnail wins over every other source, including coverImageUri.
        if (uiContext.playerState.value == Player2.PlayerState.FINISHED) {
            if (uiContext.endAction.value == FinishBehavior.NEXT_VIDEO && !uiContext.flag.value) {
                loadImage(coverImageView, uiContext.contentItem.value.thumbnailUri)
                return
            }
        }

        coverImageUri?.let {
            loadImage(coverImageView, it)
            return
        }
        coverImageDrawable?.let {
            coverImageView.setImageDrawable(it)
            return
        }
        // Uri.EMPTY means the context has no uri to show, so the search moves on to the live cover
        // URL.
        if (uiContext.uri.value != Uri.EMPTY) {
            loadImage(coverImageView, uiContext.uri.value)
            return
        }
        uiContext.liveStatus.value.coverImageUrl?.let {
            loadImage(coverImageView, it)
            return
        }
        // If coverDrawable's get() returns null, the search falls through and the image is cleared
        // below.
        uiContext.coverDrawable.value.get()?.let {
            coverImageView.setImageDrawable(it)
            return
        }

        coverImageView.setImageDrawable(null)
    }
}
