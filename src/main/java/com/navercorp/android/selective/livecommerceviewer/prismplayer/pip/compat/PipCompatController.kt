package com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.compat

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import com.naver.prismplayer.service.PlaybackService
import com.naver.prismplayer.ui.PrismPlayerView
import com.naver.prismplayer.ui.pip.SessionExtras

/**
 * Overlay picture-in-picture: the viewer's player goes on in the playback service's window over other apps,
 * opened where the viewer's player view stands. Drawing over other apps needs the user's permission.
 */
class PipCompatController(private val activity: Activity) {
    enum class PipError { NO_PERMISSION, NO_PLAYER }

    /** The move that waits for the overlay permission. */
    private var pendingMove: (() -> Unit)? = null

    private val canDrawOverlays get() = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity)

    fun moveToOverlay(endPrismPlayerView: PrismPlayerView, delayCallback: () -> Unit, permissionCallback: (PipError) -> Unit) {
        if (!canDrawOverlays) {
            pendingMove = { moveToOverlay(endPrismPlayerView, delayCallback, permissionCallback) }
            permissionCallback(PipError.NO_PERMISSION)
            return
        }
        pendingMove = null
        val player = endPrismPlayerView.player ?: return permissionCallback(PipError.NO_PLAYER)
        endPrismPlayerView.unbind()
        // The service's window takes the player that holds the focus: the viewer's.
        PlaybackService.startSession(activity.applicationContext, SESSION_ID, SessionExtras.withTargetView(Bundle(), endPrismPlayerView)) { _, error ->
            if (error == null) delayCallback() else endPrismPlayerView.bind(player)
        }
    }

    /** Back from the overlay-permission settings: a move that waited for the permission runs if it was given. */
    fun restore() {
        val move = pendingMove.takeIf { canDrawOverlays }
        pendingMove = null
        move?.invoke()
    }

    companion object {
        const val SESSION_ID = 2032
    }
}
