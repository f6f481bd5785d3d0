package com.garnotra.ec.base

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * The app's live activities, oldest first (registered by the Application for every activity).
 */
object ActivityStackManager : Application.ActivityLifecycleCallbacks {
    private val activities = ArrayList<Activity>()

    fun getActivities(): Collection<Activity> = activities

    /** Starts tracking for a new application (a new process holds no activities yet). */
    fun register(application: Application) {
        activities.clear()
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
