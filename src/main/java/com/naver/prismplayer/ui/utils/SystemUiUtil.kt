/*
 * Switches a player container between fullscreen immersive mode and normal system UI.
 * applyPlayerAreaFlags sets the visibility flags, then fitsSystemWindows with an insets request,
 * then clears the padding; the deprecated updateSystemUiVisibility follows the same order. The
 * fullscreen flags depend on hasNavigationBar, which asks the window manager through reflection
 * and caches the answer in file-level state guarded by softKeyLock.
 */
package com.naver.prismplayer.ui.utils

import android.os.IBinder
import android.view.View
import com.naver.prismplayer.logger.Logger2

private const val TAG = "SystemUiUtil"

/**
 * Set once the lookup in hasNavigationBar has finished, whether it succeeded or not; after that
 * the cached answer is returned without reflection.
 */
private var checkedSoftkeyNavigation: Boolean = false
private var hasSoftkeyNavigationBar: Boolean = false
private val softKeyLock = Any()

fun applyPlayerAreaFlags(
    playerContainer: View,
    hasFocus: Boolean,
    fullscreen: Boolean
) {
    setPlayerAreaSystemUiVisibility(playerContainer, if (fullscreen) getFullscreenVisibilityFlags() else View.SYSTEM_UI_FLAG_VISIBLE)
    // fitsSystemWindows follows window focus, not the fullscreen flag.
    setControllerFitsSystemWindows(playerContainer, hasFocus)
    playerContainer.setPadding(0, 0, 0, 0)
}

private fun getFullscreenVisibilityFlags(): Int {
    var uiFlags =
        View.SYSTEM_UI_FLAG_LOW_PROFILE
    uiFlags = uiFlags or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // Fullscreen 에서 특정제스쳐로 시스템 바를 열면 다시 열리지 않게 고정
    // Navigation-hiding flags are added only when a navigation bar is reported; otherwise the
    // result is low profile, immersive sticky and the two fullscreen flags.
    if (hasNavigationBar()) {
        uiFlags =
            uiFlags or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // navigation bar 숨기기
        uiFlags = uiFlags or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
    }
    uiFlags = uiFlags or View.SYSTEM_UI_FLAG_FULLSCREEN // 상태바 숨기기
    uiFlags = uiFlags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    return uiFlags
}

fun hasNavigationBar(): Boolean {
    if (checkedSoftkeyNavigation) {
        return hasSoftkeyNavigationBar
    }
    // Gets the window service binder, wraps it as a window manager interface and calls its
    // hasNavigationBar; an exception or a null result at any step leaves the cached value
    // unchanged, which is false unless set earlier.
    try {
        Class.forName("android.os.ServiceManager")
            .getDeclaredMethod("getService", String::class.java).run {
                invoke(null, "window")?.let {
                    Class.forName("android.view.IWindowManager\$Stub")
                        .getDeclaredMethod("asInterface", IBinder::class.java).run {
                            invoke(null, it)?.let {
                                synchronized(softKeyLock) {
                                    hasSoftkeyNavigationBar = it.javaClass.getDeclaredMethod("hasNavigationBar").invoke(it) as Boolean
                                }
                            }
                        }
                }
            }

    } catch (e: Exception) {

    }
    // Marked as checked even after a failure, so a failed lookup is not retried and false stays
    // the answer.
    synchronized(softKeyLock) {
        checkedSoftkeyNavigation = true
    }
    return hasSoftkeyNavigationBar
}

private fun setPlayerAreaSystemUiVisibility(
    playerContainer: View,
    visibility: Int
) {
    Logger2.e(TAG, "setPlayerAreaSystemUiVisibility() : visibility=$visibility")
    playerContainer.systemUiVisibility = visibility
}

private fun setControllerFitsSystemWindows(playerContainer: View, fit: Boolean) {
    Logger2.e(TAG, "controllerAreaFitsSystemWindows() : fit=$fit")
    playerContainer.fitsSystemWindows = fit
    playerContainer.requestApplyInsets()
}

@Deprecated("삭제 예정")
fun updateSystemUiVisibility(playerContainer: View, fullscreen: Boolean) {
    Logger2.e(TAG, "setSystemUiVisibility() : controllerVisible=$fullscreen")
    // Both branches set fitsSystemWindows to false and clear the padding; only the visibility
    // flags differ.
    if (fullscreen) {
        setPlayerAreaSystemUiVisibility(playerContainer, getFullscreenVisibilityFlags())
        setControllerFitsSystemWindows(playerContainer, false)
        playerContainer.setPadding(0, 0, 0, 0)
    } else {
        setPlayerAreaSystemUiVisibility(
            playerContainer,
            View.SYSTEM_UI_FLAG_VISIBLE
        )
        setControllerFitsSystemWindows(playerContainer, false)
        playerContainer.setPadding(0, 0, 0, 0)
    }
}
