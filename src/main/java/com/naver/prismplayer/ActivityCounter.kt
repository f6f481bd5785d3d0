/*
 * Tracks how many activities exist by counting up on creation and down on destruction; it sees
 * events only while registered as lifecycle callbacks.
 */
package com.naver.prismplayer

import android.app.Activity
import android.app.Application
import android.os.Bundle

typealias Lifecycle = PlayerState

/** Counts the activities created and not yet destroyed. */
internal object ActivityCounter : Application.ActivityLifecycleCallbacks {
    /**
     * Zero when every created activity has been destroyed; the field is not synchronized.
     */
    private var created = 0

    fun count() = created

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        created++
    }

    override fun onActivityDestroyed(activity: Activity) {
        created--
    }

    /**
     * The other lifecycle events leave the count unchanged.
     */
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
