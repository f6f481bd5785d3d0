// Stand-in for the OpenGL video sprite renderer (no GL here): keeps the sprites and runs each requested frame's track check without drawing.
package com.naver.prismplayer.video

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.naver.prismplayer.player.Player2

data class GlVideoSpriteConfig(
    override val name: String,
    override val source: RectF = RectF(0f, 0f, 1f, 1f),
    override val target: RectF = RectF(0f, 0f, 1f, 1f)
) : VideoSpriteHost.GlVideoSprite(name, source, target)

open class VideoSpriteHost @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** A part of the video ([source], normalized) drawn in a part of the view ([target], normalized). */
    open class GlVideoSprite(open val name: String, open val source: RectF, open val target: RectF) {
        fun deepCopy(): GlVideoSprite = GlVideoSpriteConfig(name, RectF(source), RectF(target))
    }

    /** A sprite that moves from [fromRect] to [toRect] (both normalized), drawn in [zOrder]. */
    data class SpriteItem(val fromRect: RectF, val toRect: RectF, val zOrder: Int)

    var player: Player2? = null
        set(value) {
            if (field == value) return
            field?.let { onPlayerDetached(it) }
            field = value
            value?.let { onPlayerAttached(it) }
        }

    protected val glObjects = mutableListOf<GlVideoSprite>()
    val activeGlObjects: List<GlVideoSprite> get() = glObjects.toList()
    @Volatile
    var rendererPaused = false

    protected open fun onPlayerAttached(player: Player2) {}
    protected open fun onPlayerDetached(player: Player2) {}
    protected open fun checkTrackChanged(): Boolean = false
    protected open fun updateTrackForTimestamp(timestampUs: Long) {}

    /** Runs one frame: the frame shown now picks its track. */
    fun requestRender() {
        if (rendererPaused) return
        updateTrackForTimestamp(System.nanoTime() / 1000)
        checkTrackChanged()
    }

    /** Fills [targets] with copies of [sprites]. */
    protected fun overwriteSprites(targets: MutableList<GlVideoSprite>, sprites: List<GlVideoSprite>) = targets.overwrite(sprites)

    /** Shows [sprites] from the next frame, then calls [onApplied]. */
    protected fun updateSprites(sprites: List<GlVideoSprite>, onApplied: () -> Unit) {
        glObjects.clear()
        glObjects.addAll(sprites)
        onApplied()
    }
}
