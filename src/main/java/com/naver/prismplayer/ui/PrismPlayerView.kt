package com.naver.prismplayer.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.SurfaceTexture
import android.view.Gravity
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import com.naver.prismplayer.MultiTrack
import com.naver.prismplayer.ui.listener.GestureController
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.video.VideoSpriteHost
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerListener
import com.naver.prismplayer.player.cast.CastManager
import com.naver.prismplayer.player.cast.CastProvider
import com.naver.prismplayer.player.setSurface
import com.naver.prismplayer.player.surface
import com.naver.prismplayer.video.RenderView
import com.naver.prismplayer.video.ShutterView
import com.naver.prismplayer.video.calculateScaledSize
import com.naver.prismplayer.video.rotateTextureView
import com.naver.prismplayer.videoadvertise.AdEvent

/**
 * The view that holds a player's UI: it makes a [UiContext] around the bound player and binds each
 * [UiComponent] among its descendants to it. The video is drawn in its [renderView], whose surface the
 * bound player gets while the view's texture is available; [shutterView] shows the frame last drawn there.
 */
open class PrismPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PlayerListener {

    var uiContext: UiContext? = null
        private set
    private val bound = mutableListOf<UiComponent>()
    private val castEvents = CastProvider.CastEventListener { uiContext?.castEvent?.value = it }

    val player: Player2? get() = uiContext?.player
    private val gestures = GestureController(context) { bound.filterIsInstance<GestureController.GestureListener>() }

    internal val renderView = RenderView(context).also { addView(it, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER)) }
    internal val shutterView = ShutterView(context).also { it.renderView = renderView; addView(it, 1, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
    private var surface: Surface? = null
    /** The surface the player had when this view gave it its own (another view's): given back when this view takes its own off. */
    private var replaced: Surface? = null
    private var videoRotation = 0

    init {
        renderView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) = attachSurface()
            override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}
            override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
                detachSurface()
                return true
            }
            override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
        }
    }

    /** Hands the render view's surface to the bound player. */
    private fun attachSurface() {
        val player = player ?: return
        surface = surface ?: renderView.surfaceTexture?.sharedSurface?.incrementRefCount("bind")?.also { replaced = player.surface }
        surface?.let(player::setSurface)
    }

    /** Takes off only the surface that this view gave; a view still bound keeps its own. */
    private fun detachSurface() {
        val surface = surface ?: return
        if (player?.surface == surface) player?.setSurface(replaced?.takeIf { it.isValid })
        surface.decrementRefCount("unbind")
        this.surface = null
        replaced = null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent) = gestures.onTouchEvent(event) || super.onTouchEvent(event)

    fun bind(player: Player2) {
        unbind()
        val uiContext = UiContext(player).also { this.uiContext = it }
        uiContext.height.value = height
        player.addEventListener(this)
        attachSurface()
        shutterView.attachPlayer(player)
        layouts.forEach { it.player = player }
        CastManager.addEventListener(castEvents)
        components(this).forEach { component ->
            bound += component
            (component as? PlayerListener)?.let { player.addEventListener(it) }
            (component as? com.naver.prismplayer.ui.listener.PlayerListener)?.let { uiContext.listeners += it }
            (component as? UiEventListener)?.let { uiContext.uiEventListeners += it }
            component.bind(uiContext)
        }
    }

    fun unbind() {
        val uiContext = uiContext ?: return
        uiContext.player?.removeEventListener(this)
        detachSurface()
        shutterView.detachPlayer()
        layouts.forEach { it.player = null }
        CastManager.removeEventListener(castEvents)
        bound.forEach { component ->
            (component as? PlayerListener)?.let { uiContext.player?.removeEventListener(it) }
            component.unbind(uiContext)
        }
        bound.clear()
        uiContext.release()
        this.uiContext = null
    }

    private val layouts = mutableListOf<VideoSpriteHost>()

    /** Takes [view] as a media view of the player; one not yet in a layout goes under the components. */
    fun addLayout(view: View) {
        if (view.parent == null) addView(view, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        (view as? VideoSpriteHost)?.let { layouts += it; it.player = player }
    }

    fun removeLayout(view: View) {
        if (view.parent == this) removeView(view)
        (view as? VideoSpriteHost)?.let { layouts -= it; it.player = null }
    }

    override fun onLoaded() {
        val uiContext = uiContext ?: return
        // a load may have taken the surface off (the viewer's loads do): the player gets it again
        attachSurface()
        uiContext.player?.let {
            uiContext.isLive.value = it.isLive
            uiContext.isSeekable.value = it.isSeekable()
            uiContext.title.value = it.media?.metadata?.title ?: ""
            uiContext.thumbnailSprites.value = it.media?.let { media ->
                media.items?.map { item -> item.thumbnail.sprite ?: ContentDialogItem.defaultSprite } ?: listOfNotNull(media.thumbnail.sprite)
            } ?: emptyList()
            uiContext.liveThumbnails.value = it.media?.meta?.liveThumbnails ?: emptyList()
        }
    }

    override fun onStateChanged(state: Player2.PlayerState) {
        uiContext?.playerState?.value = state
    }

    override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        uiContext?.videoSize?.value = width to height
        videoRotation = unappliedRotationDegrees
        renderView.rotateTextureView(unappliedRotationDegrees)
        updateRenderViewSize()
    }

    override fun onAdEvent(event: AdEvent) {
        when (event.type) {
            AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> uiContext?.streamType?.value = SeekBarTheme.AD
            AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> uiContext?.streamType?.value = SeekBarTheme.CONTENT
            else -> {}
        }
    }

    override fun onMultiTrackChanged(multiTrack: MultiTrack) {
        uiContext?.trackId?.value = multiTrack.id
    }

    /** The video fits inside the view at its own aspect ratio; the render view takes that size. */
    private fun updateRenderViewSize() {
        val (videoWidth, videoHeight) = uiContext?.videoSize?.value ?: return
        if (videoWidth <= 0) return
        val size = calculateScaledSize(width, height, videoWidth, videoHeight, videoWidth.toFloat() / videoHeight, 0, videoRotation)
        uiContext?.renderViewSize?.value = size
        // posted: this also runs while the view is laid out
        post { renderView.layoutParams = LayoutParams(size.first, size.second, Gravity.CENTER) }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        uiContext?.height?.value = h
        updateRenderViewSize()
    }

    private fun components(view: View): List<UiComponent> =
        (if (view is UiComponent) listOf(view) else emptyList()) +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { components(group.getChildAt(it)) } } ?: emptyList())
}
