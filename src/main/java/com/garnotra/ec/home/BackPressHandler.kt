package com.garnotra.ec.home

import com.garnotra.ec.application.Cafe24SharedManager
import com.garnotra.ec.data.source.AppDataSource
import com.garnotra.ec.statistics.StatisticsTracker
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId

/**
 * Helper for [HomeActivity] that handles the double back-press to quit,
 * push-token registration at startup and the session check.
 *
 * A second back-press within [allottedQuitTimeDuration] ms counts as a request to quit.
 */
class BackPressHandler(private val activity: HomeActivity) {

    // ---------------------------------------------------------------------------
    // State
    // ---------------------------------------------------------------------------

    /** Timestamp (ms) of the back-press that opened the current quit window. */
    private var backTappedTime: Long = 0L

    /** Time window (ms) within which a second back-press triggers app exit. */
    private val allottedQuitTimeDuration: Int = 3000

    // ---------------------------------------------------------------------------
    // Internal dependencies
    // ---------------------------------------------------------------------------

    /**
     * Application instance, used to initialize Firebase when it has not been initialized yet.
     */
    private val application: Cafe24SharedManager by lazy { Cafe24SharedManager.getInstance() }

    /**
     * Data repository used to read and persist the push token.
     */
    private val repository: AppDataSource by lazy { AppDataSource.getInstance() }

    /**
     * Statistics tracker instance; may be null.
     */
    private val statistics: StatisticsTracker? by lazy { StatisticsTracker.getInstance() }

    // ---------------------------------------------------------------------------
    // Push token
    // ---------------------------------------------------------------------------

    /**
     * Fetches the current Firebase push token and persists it if it has changed.
     *
     * The token is always passed to [statistics]. If the stored token is missing,
     * shorter than 10 characters or differs from the fetched one, the new token is saved
     * and [HomeActivity.onPushTokenUpdated] is called; the repository's first-update flag
     * is passed along and cleared once it has been set.
     * If Firebase is not initialized yet, [FirebaseApp.initializeApp] is called before fetching.
     */
    internal fun fetchPushToken() {
        // Read before the asynchronous fetch, so the comparison uses the token stored before this
        // call.
        val storedToken = repository.getPushToken()
        // getInstance() throws IllegalStateException when the default FirebaseApp has not been
        // initialized; this call only probes for that.
        try {
            FirebaseInstanceId.getInstance()
        } catch (e: IllegalStateException) {
            e.apply {
                FirebaseApp.initializeApp(application)
            }
        }
        // Registered with the activity, so the listener is removed when the activity stops and a
        // late result is dropped.
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener(activity) {
            statistics?.registerPushToken(it.token, activity)
            // A stored token under 10 characters is rewritten even when it equals the fetched one.
            if (storedToken == null || storedToken.length < 10 || storedToken != it.token) {
                repository.setPushToken(it.token)
                // The flag is read before it is cleared, so only the first update passes true and
                // later updates pass false.
                activity.onPushTokenUpdated(repository.isFirstTokenUpdate().also { if (it) repository.setFirstTokenUpdate(false) })
            }
        }
    }

    // ---------------------------------------------------------------------------
    // Back-press
    // ---------------------------------------------------------------------------

    /**
     * Determines whether this back-press falls within the quit window opened by the
     * previous one. When the window has expired, the current time opens a new window.
     *
     * @return `true` if within the 3-second window where app exit should happen,
     *   `false` if the window has expired (i.e. this is the first back-press in the
     *   current series).
     */
    internal fun isWithinQuitWindow(): Boolean {
        var within = true
        // backTappedTime starts at 0, so the first press always opens a window. With a press at
        // 10000 ms, a press at 12000 returns true and leaves the window unchanged, while a press
        // at 13001 returns false and opens a new window.
        if (System.currentTimeMillis() > backTappedTime + allottedQuitTimeDuration) {
            backTappedTime = System.currentTimeMillis()
            within = false
        }
        return within
    }

    /**
     * Clears the session unless the repository reports it as already cleared.
     */
    fun clearSessionIfUnset() {
        // Skipping an already cleared session keeps clearSession() from running twice.
        if (!repository.isSessionCleared()) repository.clearSession()
    }
}
