/*
 * Holds per-quality playback counters that are serialized under short keys. Watch time is measured
 * in spans: restartWatchTime stores a start time, and markWatchTime adds the elapsed milliseconds
 * and clears the start.
 */
package com.naver.prismplayer.analytics.pcpt.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.naver.prismplayer.annotation.Exclude

internal data class QualityInfo(
        // streamQuality
        @Expose @SerializedName("q") var qualityName: String,
        // quality changed time
        @Expose @SerializedName("qit") var qit: Long = 0,
        // aggregated buffering time
        @Expose @SerializedName("bt") var bt: Long = 0,
        // bufferingCount
        @Expose @SerializedName("bc") var bc: Int = 0,
        // accumulated watch time
        @Expose @SerializedName("wt") var wt: Long = 0,
        @Expose @SerializedName("sp") var sp: MutableList<Int> = mutableListOf(),

        @Exclude var wtStart: Long = 0
) {
    /**
     * The data-class copy is shallow, so sp gets a new list and the copy does not share its seek
     * points.
     */
    fun deepCopy(): QualityInfo {
        return copy(sp = sp.toMutableList())
    }

    fun markBufferingCount() {
        bc++
    }

    fun markBufferingTime(time: Long) {
        bt += time
    }

    fun markQualityChangedTime(time: Long) {
        qit = time
    }

    fun markSeekingPoint(spSec: Int) {
        // Seek points are appended in call order, and duplicates are kept.
        sp.add(spSec)
    }

    fun markWatchTime() {
        // A zero start means no span is running, so a second markWatchTime call without a restart
        // adds nothing.
        if (wtStart > 0) {
            wt += (System.currentTimeMillis() - wtStart)
        }
        wtStart = 0
    }

    fun restartWatchTime() {
        wtStart = System.currentTimeMillis()
    }
}
