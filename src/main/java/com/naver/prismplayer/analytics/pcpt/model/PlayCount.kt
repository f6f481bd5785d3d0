package com.naver.prismplayer.analytics.pcpt.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A play count or play time report. */
internal sealed class PctModel

/** One play of a media: service, media id, play and screen mode. */
internal data class PlayCount(
    @Expose @SerializedName("sid") val sid: Int,
    @Expose @SerializedName("vid") val mediaId: String?,
    @Expose @SerializedName("pm") val playMode: String,
    @Expose @SerializedName("sm") val screenMode: String,
    @Expose @SerializedName("callbackData") val callbackData: Map<String, String>?
) : PctModel()

/** The watch time of one play, by quality. */
internal data class PlayTimeData(
    @Expose @SerializedName("qs") val qualities: List<QualityInfo>,
    @Expose @SerializedName("callbackData") val callbackData: Map<String, String>?
)

internal data class PlayTime(
    @Expose @SerializedName("sid") val sid: Int,
    @Expose @SerializedName("vid") val mediaId: String?,
    @Expose @SerializedName("infos") val infos: List<Any>
) : PctModel()
