package com.naver.prismplayer

import android.os.Looper

/** A source given by URL; [live] media and those that [needsManifest] get their manifest read first. */
class UrlMediaSource @JvmOverloads constructor(
    title: String?,
    url: String,
    private val live: Boolean = false,
    val origin: Boolean = false,
    private val dvr: Boolean = false,
    private val audioOnly: Boolean = false,
    private val needsManifest: Boolean = false,
    private val protection: ContentProtection? = null,
    private val thumbnailUrl: String? = null,
    private val logoUrl: String? = null,
    private val coverImageUrl: String? = null
) : MediaSource(url = url, title = title) {
    override fun name() = title
    fun isLive() = live
    fun isDvr() = dvr
    fun isAudioOnly() = audioOnly
    fun needsManifest() = needsManifest
    fun contentProtection() = protection
    fun thumbnail() = thumbnailUrl
    fun logo() = logoUrl
    fun coverUrl() = coverImageUrl
    fun getInitialPosition() = initialPosition
    fun getResolution() = resolution
    fun getMediaDimension() = dimension
}

/** A protected on-demand file with its licence URL. */
class VodSource(url: String, name: String, private val height: Int, private val license: String, mimeType: String?) :
    MediaSource(url = url, name = name, type = mimeType) {
    override fun name(): String = name ?: ""
    fun resolution() = height
    fun licenseUrl() = license
}

/** Media streams on this device. */
class LocalMediaSource(
    id: String,
    val tracks: List<StreamSet>,
    title: String? = null,
    description: String? = null,
    val coverUrl: String? = null,
    val isLive: Boolean = false,
    val isRepeat: Boolean = false,
    val initialPosition: Long = 0,
    val mediaDimension: MediaDimension = MediaDimension()
) : MediaSource(id = id, title = title, description = description)

/** Sources played together; their media keep only the video qualities they share. */
class PlaylistSource(val sources: List<MediaSource>) : MediaSource(id = sources.joinToString { it.id })

/** A source whose ads are skipped or start at a given point. */
class SourceWithAds(val source: MediaSource, val isAdsSkipped: Boolean = false, val adOptions: AdOptions? = null) :
    MediaSource(source.url, source.id, source.name, source.title) {
    class AdOptions(val adEvent: Any? = null, val hasStartPosition: Boolean = false, val startPosition: Long = 0)
}

/** A source turned into another one on [looper] (or a background thread) before it is loaded. */
abstract class ScheduledSource(val looper: Looper? = null) : MediaSource() {
    abstract fun transform(source: MediaSource): MediaSource
}

/** A source whose media gets post-processing named by [hint] with [payload]. */
class PostProcessingSource(val source: MediaSource, val hint: String, val payload: Any?) :
    MediaSource(source.url, source.id, source.name, source.title)

/** Adds a Dolby Vision meta [payload] to the media of a [PostProcessingSource]. */
class DvaLoader(private val payload: Any?) : MediaLoader {
    override fun load(source: MediaSource, param: LoadParams) =
        com.naver.prismplayer.player.Player2.config.loader.load((source as PostProcessingSource).source, param)
            .map { it.newBuilder().withExtra(mapOf("extra_dva_meta_key" to payload)).build() }
}

/** Loader of sources no other loader takes. */
class FallbackMediaLoader : MediaLoader {
    override fun load(source: MediaSource, param: LoadParams) = MediaLoader.notSupported<Media>()
}

/** A source given as play-info text (a JSON play info or an MPD document), with the API stage ([preferences]) and region ([options]) it came from. */
class TextMediaSource @JvmOverloads constructor(
    val text: String,
    val preferences: ApiEnvironment.ApiStage = ApiEnvironment.ApiStage.RELEASE,
    val options: String? = com.naver.prismplayer.utils.currentRegion()
) : MediaSource(id = text)
