/*
 * Defines the base contract for picture-in-picture playback control, with a factory that picks one
 * of two implementations by API level: Android O and above get one built with the ActionDelegate,
 * older versions one built with the sessionId. Companion helpers build broadcast-backed remote
 * actions whose intents carry an action type under EXTRA_ACTION_TYPE, and hand the focused player
 * to PlaybackService. The player setter moves this listener from the old player to the new one,
 * and clears disposeOnRelease when the player is set to null.
 */
package com.naver.prismplayer.ui.pip

import android.annotation.SuppressLint
import android.app.Activity
import android.app.PendingIntent
import android.app.RemoteAction
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View

import androidx.core.app.RemoteActionCompat

import com.naver.prismplayer.player.PlayerFocus
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerListener
import com.naver.prismplayer.service.PlaybackService

import io.reactivex.disposables.CompositeDisposable

abstract class PipPlayerController : PlayerListener {
    companion object {

        internal const val EXTRA_ACTION_TYPE = "extra_action_type"
        internal const val ACTION_MEDIA_CONTROL = "media_control"
        const val ACTION_TYPE_AUDIO = 1
        const val ACTION_TYPE_NEXT = 2
        const val ACTION_TYPE_PAUSE = 3
        const val ACTION_TYPE_PLAY = 4

        fun create(
            activity: Activity,
            sessionId: Int? = null,
            actionDelegate: ActionDelegate
        ): PipPlayerController {
            // sessionId is used only below O and actionDelegate only from O up, so each argument
            // is ignored on the other branch.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PictureInPictureController(activity, actionDelegate)
            } else {
                OverlayPermissionRequester(activity, sessionId)
            }
        }

        /**
         * RemoteAction and Icon are API 26 classes and the lint check is suppressed, so callers
         * must only invoke this on O and above.
         */
        @SuppressLint("NewApi")
        fun createRemoteAction(
            context: Context,
            resId: Int,
            title: String,
            actionType: Int,
            description: String = "",
            colorfulIcon: Boolean = false
        ): RemoteActionCompat {
            val icon =
                android.graphics.drawable.Icon.createWithResource(context, resId).apply {
                    if (colorfulIcon) {
                        // Icon의 Color필터를 제거한다.
                        setTintMode(android.graphics.PorterDuff.Mode.DST)
                    }
                }
            // FLAG_IMMUTABLE exists only from API 23 (M), so older versions get
            // FLAG_UPDATE_CURRENT alone.
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
            // actionType doubles as the request code, giving each type its own PendingIntent. With
            // FLAG_UPDATE_CURRENT, a second call with the same type updates the extras of the
            // existing intent instead of adding another.
            val intent = PendingIntent.getBroadcast(
                context, actionType,
                Intent(ACTION_MEDIA_CONTROL).apply {
                    putExtra(EXTRA_ACTION_TYPE, actionType)
                },
                flags
            )
            val action = RemoteAction(icon, title, description, intent)
            return RemoteActionCompat.createFromRemoteAction(action)
        }

        /**
         * sessionId 의 재생 서비스가 동작 중이면 nextPriority 로 포커스를 요청한 뒤 현재 플레이어를 서비스에 넘긴다.
         */
        fun notifyNextPriority(sessionId: Int, nextPriority: Int): Boolean {
            val playbackController = PlaybackService
            // If no service runs for sessionId, it returns false without touching focus.
            if (playbackController.isRunning(sessionId)) {
                // Focus is requested before currentFocus is read, and that player, possibly null,
                // is what the service receives.
                PlayerFocus.create(nextPriority)
                playbackController.start(PlayerFocus.currentFocus?.player, sessionId)
                return true
            }
            return false
        }

        const val PERMISSION_REQUEST_CODE = 444
    }

    /**
     * createPipActions defaults to an empty list, so implementers must supply only
     * onActionSelected.
     */
    interface ActionDelegate {
        fun createPipActions(
            player: Player2,
            maxNumPictureInPictureActions: Int
        ): List<RemoteActionCompat> = emptyList()

        fun onActionSelected(type: Int)
    }

    var player: Player2? = null
        set(value) {
            // The clear runs before the equality check, so assigning null always clears
            // disposables, even when the player was already null.
            if (value == null) {
                // 플레이어가 설정해제되면 플레이어에 제한된 Disposable 을 dispose 해준다.
                disposeOnRelease.clear()
            }
            // Reassigning the same player returns early, so the listener is not registered twice.
            if (field == value) {
                return
            }
            field?.removeEventListener(this)
            field = value
            value?.addEventListener(this)
        }

    /**
     * Holds subscriptions tied to the current player. clear() disposes them but leaves the
     * container usable for later players.
     */
    protected val disposeOnRelease = CompositeDisposable()

    abstract fun requestPermission(block: (Boolean) -> Unit)
    abstract fun startPictureInPicture()
    abstract fun stopPictureInPicture()
    abstract val hasPermission: Boolean
    abstract val isInPictureInPictureMode: Boolean
    abstract fun handleActivityResult(requestCode: Int, resultCode: Int)
    abstract fun release()

    abstract fun enterPictureInPictureMode2(
        targetView: View?,
        callback: (error: Throwable?) -> Unit
    )
}
