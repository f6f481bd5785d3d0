/*
 * Runs a player in picture-in-picture by handing playback to a PlaybackService session that needs
 * the overlay permission. enterPictureInPictureMode2 checks the session id, then requestPermission
 * either answers at once or opens the overlay settings screen and keeps the callback. The host
 * activity must pass its activity results to handleActivityResult to finish that request. When the
 * session starts, the activity closes.
 */
package com.naver.prismplayer.ui.pip

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import com.naver.prismplayer.service.PlaybackService

open class OverlayPermissionRequester(
    private val activity: Activity,
    private val sessionId: Int?
) : PipPlayerController() {

    companion object {
        private const val OVERLAY_REQUEST_CODE = 0x1BC
    }

    override fun startPictureInPicture() {
    }

    override fun stopPictureInPicture() {
    }

    /**
     * Only one request can wait at a time; a second call replaces the first callback, which is
     * then never called.
     */
    private var pendingRequest: Pair<Int, (Boolean) -> Unit>? = null

    override fun requestPermission(block: (Boolean) -> Unit) {
        if (hasPermission) {
            block(true)
            return
        }

        pendingRequest = Pair(OVERLAY_REQUEST_CODE, block)
        activity.startActivityForResult(
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${activity.packageName}")),
            OVERLAY_REQUEST_CODE
        )
    }

    override fun enterPictureInPictureMode2(targetView: View?, callback: (Throwable?) -> Unit) {
        // Without a session id there is nothing to hand to the service, so the call fails without
        // asking for permission.
        if (sessionId == null) {
            callback(Throwable("no session id"))
            return
        }

        requestPermission { hasPermission ->
            if (hasPermission) {
                PlaybackService.controller.startSession(
                    activity.applicationContext,
                    sessionId,
                    SessionExtras.withTargetView(Bundle(), targetView)
                ) { _, exception ->
                    if (exception == null) {
                        // Zero for both animations closes the activity without a transition while
                        // playback goes on in the session.
                        activity.overridePendingTransition(0, 0)
                        activity.finish()
                    }
                    // Runs on success too, with a null exception.
                    callback(exception)
                }
            } else {
                callback(Throwable("no permission"))
            }
        }
    }

    override fun release() {
        activity.finish()
    }

    override val hasPermission: Boolean
        get() = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
            Settings.canDrawOverlays(activity.baseContext)

    override val isInPictureInPictureMode: Boolean
        get() = sessionId != null &&
            PlaybackService.controller.isSessionActive(sessionId)

    override fun handleActivityResult(requestCode: Int, resultCode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The result code is ignored: the permission is checked again, since the settings
            // screen may return before the user changes anything.
            pendingRequest?.takeIf { it.first == requestCode }?.let {
                it.second.invoke(hasPermission)
                pendingRequest = null
            }
        }
    }
}
