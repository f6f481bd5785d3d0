/*
 * Collects QoE events for one media and posts them as JSON batches. onInit resets the report count
 * and start time, records a playback start, and takes the media's own policy or requests one.
 * onUpdateSnapshot keeps the latest snapshot, which every recorded event reads its times from. A
 * batch is sent under one topic of the policy: errors at once, and quality reports when progress
 * passes the next time-table second and again on release or reset. Sending clears the list, and
 * nothing is sent while no policy is known, so events wait until one arrives.
 */
package com.naver.prismplayer.analytics.qoe

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.naver.prismplayer.ApiEnvironment
import com.naver.prismplayer.analytics.AnalyticsListener2
import com.naver.prismplayer.analytics.EventSnippet2
import com.naver.prismplayer.api.QoePolicyUri
import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.utils.plusAssign
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The QoE engine: takes the media's own policy, or asks for one, when a media starts, records the playback's events, and posts them
 * to the policy's "quality" url at the seconds (since the start) of its time table and at release, errors
 * at once to its "error" url.
 */
internal class QoeAnalyticsImpl(
    private val context: Context,
    private val age: Int?,
    private val gender: String?,
    private val stid: String?,
    private val bCookie: String?,
    private val sid: Int,
    private val apiStage: ApiEnvironment.ApiStage,
    private val overridePolicyApiUrl: String?,
    private val snapshotCollector: QoeSnapshotCollector?
) : AnalyticsListener2 {
    private val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
    private val disposables = CompositeDisposable()
    /**
     * Kept apart from the other disposables so that release can remove, and so dispose, a policy
     * request that is still pending.
     */
    private var policyRequest: Disposable? = null
    private val events = mutableListOf<Event>()
    private var policy: Policy? = null
    /**
     * Replaced by each onUpdateSnapshot, which PlayerAnalytics calls before every action, so
     * record and send see that event's snapshot.
     */
    private var snippet = EventSnippet2()
    /**
     * How many time-table entries have been reported; it also indexes the next one.
     */
    private var reports = 0
    /**
     * The log time of the init snapshot; time-table seconds are counted from it.
     */
    private var startTime = 0L

    override fun onUpdateSnapshot(eventSnippet: EventSnippet2) {
        snippet = eventSnippet
    }

    override fun onInit(eventSnippet: EventSnippet2) {
        reports = 0
        startTime = eventSnippet.logTime
        // The start event is recorded before any policy is known; it stays in the list until a
        // send finds one.
        record("playbackStart") { PlaybackStartRecorder(eventSnippet, eventSnippet.media?.isLive == true).recordPlaybackStart(it) }
        // a media whose play info carries its QoE policy reports by it; others ask the policy API
        val own = eventSnippet.media?.apiEnvironment?.let { it.reference?.policy ?: it.statPolicyApiCall?.policy }
        // A policy from the play info is used at once. Only without one is the API asked, at the
        // override url when given, or else at the stage's url.
        if (own != null) policy = own
        else policyRequest = QoeApi.policy(overridePolicyApiUrl ?: QoePolicyUri.uriOf(apiStage), "qoe")
            // an error recorded before the policy came is sent with it
            .subscribe({ policy = it; if (events.any { e -> e.name == "playerError" }) send("error") }, { Logger2.warn(QoeAnalytics.TAG, "policy : $it") })
            .also { disposables += it }
    }

    override fun onPlayerStateChanged(eventSnippet: EventSnippet2, state: Player2.PlayerState, exception: PrismPlayerException?) {
        // Every state is recorded under its lowercase name, e.g. PLAYING as "playing", with the
        // state name as its status.
        record(state.name.lowercase(), PlaybackStatusSetter(state.name)::setPlaybackStatus)
        // Only ERROR states carry an exception. Without a policy the error batch waits, and the
        // policy callback sends it when the policy arrives.
        if (exception != null) {
            record("playerError", ErrorSetter(exception)::setError)
            send("error")
        }
    }

    override fun onBufferingStarted(eventSnippet: EventSnippet2, isRebuffering: Boolean) = record("bufferingStart", BufferingStartSetter::setBuffering)

    override fun onBufferingCompleted(eventSnippet: EventSnippet2, isRebuffering: Boolean) = record("bufferingEnd", BufferingTimeSetter::setBufferingTime)

    override fun onSeekStarted(eventSnippet: EventSnippet2, targetPosition: Long) = record("seekStart", SeekStartSetter(targetPosition))

    override fun onSeekFinished(eventSnippet: EventSnippet2, position: Long) = record("seekEnd", SeekingEndSetter)

    override fun onPlaybackSpeedChanged(eventSnippet: EventSnippet2) = record("playbackRate", PlaybackRateSetter(eventSnippet)::setPlaybackRate)

    override fun onVideoTrackChanged(eventSnippet: EventSnippet2) = record("abr", AbrSetter(eventSnippet))

    override fun onErrorRecovered(eventSnippet: EventSnippet2, error: Throwable, retryCount: Int, errorDurationMs: Long, interceptor: com.naver.prismplayer.player.RetryPolicy) =
        record("errorRecovery", ErrorRecoverySetter(error)::reportErrorRecovery)

    override fun onProgress(eventSnippet: EventSnippet2) {
        val timeTable = quality()?.timeTable ?: return
        // At most one report per progress tick. With a table of [10, 60], the first report goes
        // once 10000 ms have passed since the start, the second after 60000 ms, and none after
        // that.
        if (reports < timeTable.size && eventSnippet.logTime - startTime >= timeTable[reports] * 1000L) {
            reports++
            send("quality")
        }
    }

    /** A playlist's item that ends (ConcatenatedAnalyticsListener resets its listeners) is reported as a released media. */
    override fun onReset(eventSnippet: EventSnippet2) = onRelease(eventSnippet)

    override fun onRelease(eventSnippet: EventSnippet2) {
        policyRequest?.let { disposables.remove(it) }
        policyRequest = null
        // The last quality batch goes out before the policy and events are cleared; events still
        // unsent because no policy came are dropped.
        send("quality")
        policy = null
        events.clear()
    }

    /**
     * The stat policy whose topic is "quality", or null when there is no policy or no such stat.
     */
    private fun quality() = policy?.trackings?.stats?.find { it.topic == "quality" }

    /** Records a new event, unless one of the same name was recorded within a second of it. */
    private fun record(name: String, setter: (Event) -> Unit) {
        // The times come from the stored snapshot.
        val event = Event(name).apply {
            logTime = snippet.logTime
            mediaTime = snippet.currentPositionMs
            setter(this)
        }
        // DuplicateEventFilter decides which earlier events count as the same; the new event is
        // kept only when none matches.
        if (events.none(DuplicateEventFilter(event))) events += event
    }

    /** Posts the events recorded so far (with the snapshots collected) to the policy's url of [topic]. */
    private fun send(topic: String) {
        val policy = policy ?: return
        val stat = policy.trackings.stats.find { it.topic == topic } ?: return
        // A missing policy, a missing stat for the topic, or an empty list stops the send; in each
        // case the events stay for a later send.
        if (events.isEmpty()) return
        val body = JsonObject().apply {
            addProperty("v", QOE_VERSION)
            addProperty("sv", SDK_VERSION)
            addProperty("type", stat.type)
            addProperty("topic", topic)
            // The transaction id and time come from the policy, so every batch under one policy
            // shares them.
            add("ti", gson.toJsonTree(TransactionInfo(policy.tid, policy.timestamp, sid, null, null)))
            add("ci", gson.toJsonTree(ClientInfo()))
            add("cu", gson.toJsonTree(CustomInfo(snippet.media?.metadata?.contentId.orEmpty(), serviceTrackingID = stid)))
            // Optional fields are added only when given, so a null age, gender or cookie leaves
            // its key out.
            age?.let { addProperty("age", it) }
            gender?.let { addProperty("gender", it) }
            bCookie?.let { addProperty("bc", it) }
            add("events", JsonArray().apply { events.forEach { add(it.toJson()) } })
            add("snapshots", JsonArray().apply {
                // Each collected snapshot is sent as its time, position and state; with no
                // collector the array stays empty.
                snapshotCollector?.drain()?.forEach {
                    add(JsonObject().apply {
                        addProperty("t", it.logTime)
                        addProperty("p", it.currentPositionMs)
                        addProperty("s", it.playerState.name)
                    })
                }
            })
        }
        // The list is cleared before posting, so the next batch starts empty whatever the post's
        // outcome.
        events.clear()
        QoeApi.send(stat.url, body.toString())
            .subscribe({ }, { Logger2.warn(QoeAnalytics.TAG, "send : $it") })
    }

    private fun Event.toJson() = JsonObject().apply {
        addProperty("name", name)
        addProperty("logTime", logTime)
        addProperty("mediaTime", mediaTime)
        // Numbers and booleans stay JSON values, an exception becomes its code as a string, and
        // anything else becomes its toString text.
        fields.forEach { (key, value) ->
            when (value) {
                is Number -> addProperty(key, value)
                is Boolean -> addProperty(key, value)
                is PrismPlayerException -> addProperty(key, value.code.toString())
                else -> addProperty(key, value.toString())
            }
        }
    }
}
