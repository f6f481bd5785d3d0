package com.naver.prismplayer

import com.naver.prismplayer.api.AudioInfoUri
import com.naver.prismplayer.api.audioplatform.AudioCloud2
import com.naver.prismplayer.api.audioplatform.AudioCloudParams
import com.naver.prismplayer.api.audioplatform.AudioPlayHistoryParams
import com.naver.prismplayer.api.audioplatform.loadMedia
import com.naver.prismplayer.player.ErrorCode
import com.naver.prismplayer.player.createPlayerException
import io.reactivex.Single

/**
 * An audio of the audio platform, by its id, for [AudioSourceLoader]: with [cloudParams] it plays from an audio-cloud
 * token, otherwise from the platform's audio manifest (asked with [serviceKey] and [password]). Every call carries the
 * partner key; the media reports to the platform's logs, and to the user's play history with [playHistoryParams].
 */
class HlsSource @JvmOverloads constructor(
    id: String,
    val partnerKey: String,
    title: String? = null,
    description: String? = null,
    val coverUrl: String? = null,
    val sid: Int? = null,
    val cloudParams: AudioCloudParams? = null,
    val playHistoryParams: AudioPlayHistoryParams? = null,
    val audioAnalyticsParam: AudioAnalytics? = null,
    val apiStage: ApiEnvironment.ApiStage = ApiEnvironment.ApiStage.RELEASE,
    val initialPosition: Long = 0,
    val serviceKey: String? = null,
    val password: String? = null
) : MediaSource(id = id, title = title, description = description)

/** An audio-cloud [token] of the audio [id] (see [AudioCloud2.requestToken]), with what its media shows and reports, and the DRM it was asked with. */
class DashSource(
    id: String,
    val partnerKey: String,
    val token: String,
    title: String?,
    description: String?,
    val coverUrl: String?,
    val serviceId: Int?,
    val playHistoryParams: AudioPlayHistoryParams?,
    val audioAnalyticsParam: AudioAnalytics?,
    val apiStage: ApiEnvironment.ApiStage,
    val initialPosition: Long = 0,
    val drmType: DrmType? = null
) : MediaSource(id = id, title = title, description = description)

/** Loads a [DashSource]: its token carries the media. */
class DashLoader : MediaLoader {
    override fun load(source: MediaSource, param: MediaLoader.LoadParams): Single<Media> =
        if (source !is DashSource) MediaLoader.unsupported() else Single.fromCallable {
            (AudioCloud2.parseToken(source.token) ?: throw createPlayerException(ErrorCode.Io.INVALID_RESPONSE, "Empty audio token."))
                .loadMedia(source, AudioInfoUri.uriOf(source.apiStage), source.initialPosition)
        }
}

/**
 * A [delegate] source whose media reports to the audio platform ([AudioAnalyticsLoader]): the platform's log calls
 * of the partner [partnerKey] with [audioAnalyticsParam], on the servers of [apiStage], and, with [playHistoryParams],
 * the user's play history, from which it resumes when asked to and no [initialPositionMs] is given.
 */
class AudioAnalyticsSource @JvmOverloads constructor(
    val delegate: MediaSource,
    val partnerKey: String,
    val playHistoryParams: AudioPlayHistoryParams? = null,
    val audioAnalyticsParam: AudioAnalytics? = null,
    val apiStage: ApiEnvironment.ApiStage = ApiEnvironment.ApiStage.RELEASE,
    val initialPositionMs: Long = 0
) : MediaSource(delegate.url, delegate.id, delegate.name, delegate.title)
