/*
 * Shows a player in a floating overlay window over other apps. startSession or start record a
 * callback or player under a session id in the companion and start the service with that id;
 * onStartCommand takes them back out, falls back to the focused player, inflates one overlay view
 * on first use, binds the player and marks the session running. onDestroy unbinds and removes the
 * overlay and clears all sessions.
 */
package com.naver.prismplayer.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.Gravity
import android.view.LayoutInflater
import com.naver.prismplayer.R
import android.view.WindowManager
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerFocus
import com.naver.prismplayer.ui.PrismPlayerView
import com.naver.prismplayer.ui.pip.SessionExtras

/** Keeps a player going after its screen closes, in a small window over other apps. */
open class PlaybackService : Service() {
    private var overlay: PrismPlayerView? = null
    private val windowManager get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Entries are removed as they are read, so each registered player and callback serves one
        // start only.
        val sessionId = intent?.getIntExtra(EXTRA_SESSION_ID, -1) ?: -1
        val player = players.remove(sessionId) ?: PlayerFocus.currentFocus?.player
        val callback = callbacks.remove(sessionId)
        // With no player the callback gets an error and no window is added; START_NOT_STICKY keeps
        // the system from restarting the service after it is killed.
        if (player == null) {
            callback?.invoke(null, IllegalStateException("no player"))
            return START_NOT_STICKY
        }
        // The overlay is built once per service instance; later starts rebind the same view and
        // ignore the new target rect.
        val view = overlay ?: (LayoutInflater.from(this).inflate(R.layout.prism_pip_view, null) as PrismPlayerView).also {
            overlay = it
            windowManager.addView(it, windowParams(intent?.getBundleExtra(EXTRA_SESSION)?.getParcelable(SessionExtras.TARGET_RECT)))
        }
        view.bind(player)
        sessions += sessionId
        callback?.invoke(sessionId, null)
        return START_NOT_STICKY
    }

    /**
     * Size and position follow the target rect, else the window wraps its content at the top-left;
     * e.g. Rect(100, 200, 500, 425) gives a 400x225 window at (100, 200). Both window types need
     * the permission to draw over other apps.
     */
    private fun windowParams(rect: Rect?) = WindowManager.LayoutParams(
        rect?.width() ?: WindowManager.LayoutParams.WRAP_CONTENT,
        rect?.height() ?: WindowManager.LayoutParams.WRAP_CONTENT,
        @Suppress("DEPRECATION")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT
    ).apply {
        gravity = Gravity.TOP or Gravity.START
        x = rect?.left ?: 0
        y = rect?.top ?: 0
    }

    override fun onDestroy() {
        overlay?.let {
            it.unbind()
            windowManager.removeView(it)
        }
        overlay = null
        sessions.clear()
        super.onDestroy()
    }

    /** A playback session of this service: [initialize] claims what it plays; [destroy] ends it. */
    abstract class Session(val service: PlaybackService, val sessionId: Int) {
        abstract fun initialize(): Boolean

        /** The app left the session: what it plays may be kept for [keepAliveTimeoutMs]. */
        open fun onKeepAliveTimeout(keepAliveTimeoutMs: Long, extra: Bundle?) {}

        open fun destroy() {
            // This only clears the running flag; it does not unbind or remove the overlay.
            sessions -= sessionId
        }
    }

    companion object {
        const val EXTRA_SESSION_ID = "session_id"
        const val EXTRA_SESSION = "session_extras"
        private val sessions = mutableSetOf<Int>()
        private val players = mutableMapOf<Int, Player2>()
        private val callbacks = mutableMapOf<Int, (Any?, Throwable?) -> Unit>()

        val controller get() = this

        fun isRunning(sessionId: Int) = sessionId in sessions

        fun isSessionActive(sessionId: Int) = isRunning(sessionId)

        /** Opens session [sessionId] with [extras]; [callback] gets the session id or the error. */
        fun startSession(context: Context, sessionId: Int, extras: Bundle, callback: (Any?, Throwable?) -> Unit) {
            callbacks[sessionId] = callback
            context.startService(Intent(context, PlaybackService::class.java).putExtra(EXTRA_SESSION_ID, sessionId).putExtra(EXTRA_SESSION, extras))
        }

        /** Shows [player] in the window of session [sessionId]. */
        fun start(player: Player2?, sessionId: Int) {
            // A null player registers nothing, so onStartCommand uses a player already registered
            // under that id or else the focused one.
            player?.let { players[sessionId] = it }
            Player2.config.context.let { it.startService(Intent(it, PlaybackService::class.java).putExtra(EXTRA_SESSION_ID, sessionId)) }
        }
    }
}
