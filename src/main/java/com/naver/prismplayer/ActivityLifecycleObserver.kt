/*
 * Tracks the lifecycle of each activity through Application.ActivityLifecycleCallbacks and
 * combines them into one app-wide Lifecycle, published on a BehaviorSubject. The created, started,
 * stopped and destroyed callbacks update that activity's ActivityInfo and then call
 * updateLifecycle. updateLifecycle emits the info on activityLifecycleChanges and then recomputes
 * the combined state. Activities are held through WeakReference in a list: an entry is added on
 * create and removed on destroy. The paused and resumed callbacks only log.
 */
package com.naver.prismplayer

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.naver.prismplayer.logger.Logger2
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference

internal object ActivityLifecycleObserver : Application.ActivityLifecycleCallbacks {

    const val TAG = "LifecycleObserver"

    internal class ActivityInfo(activity: Activity) {
        val activityRef = WeakReference<Activity>(activity)
        var lifecycle: Lifecycle = Lifecycle.CREATED
    }

    private val activityInfos = ArrayList<ActivityInfo>()

    /**
     * Starts as DESTROYED, so currentLifecycle has a value before any callback. New subscribers
     * receive the latest state at once.
     */
    internal val lifecycle: BehaviorSubject<Lifecycle> = BehaviorSubject.createDefault(Lifecycle.DESTROYED)

    internal val activityLifecycleChanges: PublishSubject<ActivityInfo> = PublishSubject.create<ActivityInfo>()

    /**
     * skip(1) drops the value the BehaviorSubject replays on subscribe, so subscribers see only
     * transitions that happen afterwards.
     */
    val lifecycleChanges: Observable<Lifecycle>
        get() = lifecycle.skip(1)

    val currentLifecycle: Lifecycle
        get() = lifecycle.value ?: Lifecycle.DESTROYED

    /**
     * Matches the first tracked entry whose activity is an instance of clazz, so subclasses also
     * match. Returns DESTROYED when no entry matches.
     */
    internal fun getLifecycleState(clazz: Class<*>): Lifecycle {
        val info = findActivityInfoByClass(clazz)
        return info?.lifecycle ?: Lifecycle.DESTROYED
    }

    private fun findActivityInfo(activity: Activity?): ActivityInfo? {
        if (activity == null) {
            return null
        }
        // An entry whose activity has been garbage collected yields null from get() and so never
        // matches a non-null activity.
        return activityInfos.firstOrNull { it.activityRef.get() == activity }
    }

    private fun findActivityInfoByClass(clazz: Class<*>): ActivityInfo? {
        return activityInfos.firstOrNull { clazz.isInstance(it.activityRef.get()) }
    }

    /**
     * Counts entries per state and picks by priority: STARTED over CREATED over STOPPED. For
     * example, one STOPPED entry and one STARTED entry give STARTED. DESTROYED entries fall into
     * the else branch and are not counted.
     */
    private fun updateLifecycle(info: ActivityInfo, isChangingConfigurations: Boolean) {
        activityLifecycleChanges.onNext(info)
        var started = 0
        var created = 0
        var stopped = 0
        activityInfos.forEach {
            when (it.lifecycle) {
                Lifecycle.STARTED -> started++
                Lifecycle.CREATED -> created++
                Lifecycle.STOPPED -> stopped++
                else -> {
                }
            }
        }
        val newState = when {
            activityInfos.isEmpty() -> Lifecycle.DESTROYED
            started > 0 -> Lifecycle.STARTED
            created > 0 -> Lifecycle.CREATED
            stopped > 0 -> Lifecycle.STOPPED
            else -> Lifecycle.DESTROYED
        }
        newState.isChangingConfigurations = isChangingConfigurations
        // An unchanged state is not re-emitted, so lifecycle fires only on transitions. The
        // isChangingConfigurations flag is set before this check either way.
        if (newState == lifecycle.value) {
            return
        }
        Logger2.i(TAG, "lifecycle=$newState")
        lifecycle.onNext(newState)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Logger2.e(TAG, "onActivityCreated : ${activity.localClassName} ${activity.isChangingConfigurations}")
        val info = ActivityInfo(activity).apply {
            lifecycle = Lifecycle.CREATED
        }
        activityInfos.add(info)
        updateLifecycle(info, activity.isChangingConfigurations)
    }

    override fun onActivityDestroyed(activity: Activity) {
        Logger2.e(TAG, "onActivityDestroyed : ${activity.localClassName} ${activity.isChangingConfigurations}")
        // The entry is marked DESTROYED and the state is recomputed while it is still in the list.
        // Because DESTROYED is not counted, if this was the only entry, the result reaches
        // DESTROYED through the else branch; the entry is removed afterwards.
        findActivityInfo(activity)?.also {
            it.lifecycle = Lifecycle.DESTROYED
            updateLifecycle(it, activity.isChangingConfigurations)
            activityInfos.removeAll { info -> info == it }
        }
        disposeByReason("All activities are destroyed.")
    }

    override fun onActivityPaused(activity: Activity) {
        Logger2.e(TAG, "onActivityPaused : ${activity.localClassName} ${activity.isChangingConfigurations}")
    }

    override fun onActivityResumed(activity: Activity) {
        Logger2.e(TAG, "onActivityResumed : ${activity.localClassName} ${activity.isChangingConfigurations}")
    }

    override fun onActivityStarted(activity: Activity) {
        Logger2.e(TAG, "onActivityStarted : ${activity.localClassName} ${activity.isChangingConfigurations}")
        // An activity that has no entry from onActivityCreated is ignored here, and also in
        // onActivityStopped.
        findActivityInfo(activity)?.also {
            it.lifecycle = Lifecycle.STARTED
            updateLifecycle(it, activity.isChangingConfigurations)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        Logger2.e(TAG, "onActivityStopped : ${activity.localClassName} ${activity.isChangingConfigurations}")
        findActivityInfo(activity)?.also {
            it.lifecycle = Lifecycle.STOPPED
            updateLifecycle(it, activity.isChangingConfigurations)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
