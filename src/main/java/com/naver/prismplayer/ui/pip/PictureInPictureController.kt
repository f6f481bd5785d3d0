/*
 * Drives Android picture-in-picture for the activity hosting a player: it checks and requests the
 * PiP app-op permission, sizes the window from the video's dimensions, and keeps the PiP action
 * buttons in step with playback. Entering goes through requestPermission; when the settings screen
 * must be opened, the callback waits until handleActivityResult keeps it and startPictureInPicture
 * answers it. One lazily created params builder is reused by every call, so values set earlier
 * carry into later builds. Taps on PiP actions arrive as media_control broadcasts and are
 * forwarded to the action delegate.
 */
package com.naver.prismplayer.ui.pip

import android.app.Activity
import android.app.AppOpsManager
import android.app.PictureInPictureParams
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.util.Rational
import android.view.View
import androidx.annotation.RequiresApi
import androidx.core.app.RemoteActionCompat
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.scheduler.Scheduler
import com.naver.prismplayer.ui.UiResources

@RequiresApi(Build.VERSION_CODES.O)
open class PictureInPictureController(
    private val activity: Activity,
    private val actionDelegate: PipPlayerController.ActionDelegate
) : PipPlayerController() {

    companion object {
        /**
         * Bounds for width divided by height; clampAspectRatio forces ratios into this range and
         * resolveMediaRatio rejects video sizes outside it.
         */
        private const val ASPECT_RATIO_MIN_VALUE = 0.41841
        private const val ASPECT_RATIO_MAX_VALUE = 2.39
        private const val RATIONAL_SCALE_FACTOR = 1000000 // 자연수화를 위한 Rational scale factor
    }

    /**
     * Set by stopPictureInPicture and cleared by startPictureInPicture; a permission answer
     * arriving while it is set skips entering PiP.
     */
    private var stopped: Boolean = false
    /**
     * Request code and callback of a permission request waiting for the settings screen to return;
     * null when nothing is pending.
     */
    private var permissionResponse: Pair<Int, (Boolean) -> Unit>? = null

    /**
     * Filled with the source view's global visible rect on each entry and left as it was when no
     * view is passed.
     */
    private val sourceRect = Rect()

    /**
     * A failed cast yields null, which makes hasPermission report false.
     */
    private val opsManager by lazy {
        activity.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager
    }

    /**
     * Shared by entry, action updates and size changes, so actions, source hint and aspect ratio
     * set earlier persist into later builds.
     */
    private val pictureInPictureParamsBuilder by lazy(BuilderFactory)

    /**
     * Width to height used when neither the video size nor the media gives a usable ratio.
     */
    protected open val defaultPipRatio: Pair<Int, Int> = 16 to 9

    /**
     * Does nothing without a player, and builds but does not apply the actions unless the activity
     * is in PiP.
     */
    private fun updatePictureInPictureActions() {
        val player = player ?: return

        val actions = actionDelegate.createPipActions(
            player,
            activity.maxNumPictureInPictureActions
        ).ifEmpty {
            // The built-in playback actions are used only when the delegate returns none; either
            // list is then cut to the system's action limit.
            buildPlaybackActions(player)
        }.filterIndexed { index, _ ->
            index < activity.maxNumPictureInPictureActions
        }.map {
            it.toRemoteAction()
        }

        if (activity.isInPictureInPictureMode) {
            activity.setPictureInPictureParams(
                pictureInPictureParamsBuilder
                    .setActions(actions)
                    .build()
            )
        }
    }

    /**
     * Returns three actions in order: audio mode, pause or play depending on state, then next.
     */
    private fun buildPlaybackActions(player: Player2): MutableList<RemoteActionCompat> {
        return mutableListOf(createRemoteAction(
            activity,
            UiResources.DrawableIds.pip_audio_mode,
            "\uc624\ub514\uc624\ubaa8\ub4dc",
            ACTION_TYPE_AUDIO,
        )).also { list ->
            when (player.state) {
                Player2.PlayerState.PLAYING -> {
                    list.add(createRemoteAction(activity, UiResources.DrawableIds.pip_pause, "\uc815\uc9c0", ACTION_TYPE_PAUSE))
                }
                else -> {
                    list.add(createRemoteAction(activity, UiResources.DrawableIds.pip_play, "\uc7ac\uc0dd", ACTION_TYPE_PLAY).apply {
                        // The play action stays visible but disabled while buffering.
                        isEnabled = player.state != Player2.PlayerState.BUFFERING
                    })
                }
            }
            list.add(createRemoteAction(activity, UiResources.DrawableIds.pip_next_video, "\ub2e4\uc74c\uc601\uc0c1", ACTION_TYPE_NEXT))
        }
    }

    /**
     * Example: 3/1 is 3.0, above 2.39, so it becomes about 2390000/1000000; a zero numerator
     * (zero), zero denominator (infinite) or both (NaN) gives 16:9; in-range ratios are returned
     * unchanged.
     */
    private fun clampAspectRatio(ratio: Rational): Rational {
        return when {
            ratio.isNaN || ratio.isInfinite || ratio.isZero -> Rational(16, 9)
            else -> run {
                val value = ratio.toDouble()
                if (value !in ASPECT_RATIO_MIN_VALUE..ASPECT_RATIO_MAX_VALUE) {
                    Rational(
                        value.coerceAtLeast(ASPECT_RATIO_MIN_VALUE)
                            .coerceAtMost(ASPECT_RATIO_MAX_VALUE)
                            .times(RATIONAL_SCALE_FACTOR).toInt(), RATIONAL_SCALE_FACTOR
                    )
                } else ratio
            }
        }
    }

    /**
     * Answers at once when already allowed; otherwise stores the callback under request code 444
     * and opens the system PiP settings for this package.
     */
    override fun requestPermission(block: (Boolean) -> Unit) {
        if (hasPermission) {
            block(true)
            return
        }

        permissionResponse = 444 to block

        activity.startActivityForResult(
            Intent(
                Settings.ACTION_PICTURE_IN_PICTURE_SETTINGS,
                Uri.parse("package:${activity.packageName}")
            ), 444
        )
    }

    override fun enterPictureInPictureMode2(sourceView: View?, callback: (Throwable?) -> Unit) {

        // Empties disposeOnRelease so it holds only the refreshes scheduled by this entry.
        disposeOnRelease.clear()

        sourceView?.getGlobalVisibleRect(sourceRect)

        requestPermission { isPermissionGranted ->
            if (isPermissionGranted) {
                // The activity may have been stopped while the settings screen was open.
                if (stopped) {
                    return@requestPermission
                }

                // The resolved ratio passes through the subclass hook and is then clamped before
                // use.
                val ratio = adjustMediaRatio(resolveMediaRatio(player), sourceRect)

                val enteredPip = activity.enterPictureInPictureMode(
                    pictureInPictureParamsBuilder
                        .setSourceRectHint(sourceRect)
                        .setAspectRatio(clampAspectRatio(ratio.let { Rational(it.first, it.second) }))
                        .build()
                )

                val currentPlayer = player
                // Actions are pushed at once only while playing; the scheduled refreshes below
                // cover the other states.
                if (true == currentPlayer?.isPlaying()) {
                    updatePictureInPictureActions()
                }

                // Refresh the actions again shortly after entering picture-in-picture
                disposeOnRelease.addAll(
                    Scheduler.schedule(1) { updatePictureInPictureActions() },
                    Scheduler.schedule(2) { updatePictureInPictureActions() }
                )

                // The callback gets null on success and a Throwable when the activity refused or
                // permission was denied.
                callback(if (enteredPip) null else Throwable("fail"))
            } else {
                callback(Throwable("no permission"))
            }
        }
    }


    override fun release() {
        // In PiP the task is sent to the background instead of the activity being finished.
        if (isInPictureInPictureMode) {
            activity.moveTaskToBack(true)
        } else {
            activity.finish()
        }
    }

    override val hasPermission: Boolean get() {
        // Q and later use unsafeCheckOpNoThrow, earlier versions checkOpNoThrow; only MODE_ALLOWED
        // counts as permitted.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            opsManager?.unsafeCheckOpNoThrow(
                AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                Process.myUid(),
                activity.packageName
            ) == AppOpsManager.MODE_ALLOWED
        } else {
            opsManager?.checkOpNoThrow(
                AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                Process.myUid(),
                activity.packageName
            ) == AppOpsManager.MODE_ALLOWED
        }
    }

    override val isInPictureInPictureMode: Boolean get() {

        return activity.isInPictureInPictureMode
    }

    /**
     * resultCode is not read, since the answer is taken from hasPermission when
     * startPictureInPicture runs.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int) {
        // A matching pending request is kept and answered in startPictureInPicture()
        if (permissionResponse?.first != requestCode) {
            permissionResponse = null
        }
    }

    /**
     * Must be paired with stopPictureInPicture, which unregisters the receiver registered here; a
     * pending permission callback is answered with the current permission state and then dropped.
     */
    override fun startPictureInPicture() {
        stopped = false
        activity.registerReceiver(actionReceiver, IntentFilter("media_control"))
        permissionResponse?.let { (_, block) -> block(hasPermission) }
        permissionResponse = null
    }

    override fun stopPictureInPicture() {
        stopped = true
        activity.unregisterReceiver(actionReceiver)
    }

    /**
     * Rebuilds the actions so play, pause and the buffering state stay current while in PiP.
     */
    override fun onStateChanged(state: Player2.PlayerState) {
        if (!activity.isInPictureInPictureMode) {
            return
        }

        updatePictureInPictureActions()
    }

    override fun onVideoSizeChanged(
        width: Int,
        height: Int,
        unappliedRotationDegrees: Int,
        pixelWidthHeightRatio: Float
    ) {

        if (!activity.isInPictureInPictureMode) {
            return
        }

        // Only the aspect ratio changes here; a height of 0 gives an infinite Rational, which
        // clampAspectRatio replaces with 16:9.
        activity.setPictureInPictureParams(
            pictureInPictureParamsBuilder
                .setAspectRatio(clampAspectRatio(Rational(width, height)))
                .build()
        )
    }

    /**
     * Other actions are ignored; a missing extra is reported as action type 0.
     */
    private val actionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            when (intent?.action) {
                "media_control" -> actionDelegate.onActionSelected(
                    intent.getIntExtra("extra_action_type", 0)
                )
            }
        }
    }

    /**
     * Example: 1920x1080 is 1.78, inside the range, so 1920 to 1080 is returned; 1080x3000 is
     * 0.36, below the minimum, so the media's ratio is used when both parts are positive, else
     * defaultPipRatio.
     */
    protected open fun resolveMediaRatio(player: Player2?): Pair<Int, Int> {
        if (player == null) return defaultPipRatio
        val videoWidth = player.getVideoWidth() ?: 0
        val videoHeight = player.getVideoHeight() ?: 0
        val videoRatio = if (videoHeight == 0) {
            0f
        } else {
            videoWidth.toFloat() / videoHeight
        }

        return if (videoWidth > 0 &&
            videoHeight > 0 &&
            videoRatio in ASPECT_RATIO_MIN_VALUE..ASPECT_RATIO_MAX_VALUE
        ) {
            videoWidth to videoHeight
        } else {
            player.media?.getAspectRatio().let { sourceRatio ->
                if (sourceRatio != null && sourceRatio.first > 0 && sourceRatio.second > 0) {
                    sourceRatio
                } else {
                    defaultPipRatio  // 값이 유효하지 않은 경우 기본값 사용
                }
            }
        }
    }

    /**
     * Subclasses may reshape the ratio using the source rect; here it is returned unchanged.
     */
    protected open fun adjustMediaRatio(mediaRatio: Pair<Int, Int>, sourceRect: Rect): Pair<Int, Int> {
        return  mediaRatio
    }

    /**
     * Acts as the lazy initializer of pictureInPictureParamsBuilder, creating one empty builder on
     * first use.
     */
    private object BuilderFactory : () -> PictureInPictureParams.Builder {

        override fun invoke(): PictureInPictureParams.Builder {

            return PictureInPictureParams.Builder()
        }
    }

}
