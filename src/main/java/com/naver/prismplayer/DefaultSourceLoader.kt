/*
 * Chooses a loader for a media source by its runtime type and runs it. Every chosen loader is
 * wrapped in SourceMetadataLoader, except for a PostProcessingSource. Several loaders receive this
 * dispatcher as their base loader, so they can pass a transformed or inner source back through the
 * same type dispatch.
 */
package com.naver.prismplayer

import io.reactivex.Single

open class DefaultSourceLoader : MediaLoader {
    override fun load(
            source: MediaSource,
            param: MediaLoader.LoadParams
    ): Single<Media> {
        // Loaded directly, without the metadata loader around it
        if (source is PostProcessingSource) {
            return DvaMetaLoader().load(source, param)
        }
        // The branches are checked top to bottom, so a source matching more than one type goes to
        // the earliest matching loader.
        return when {
            source is MediaSourceWrapper -> MediaSourceWrapperLoader()
            source is DownloadMediaSource -> DownloadSourceLoader()
            source is VodSource -> SecureVodMediaLoader()
            // Loaders built with `this` call back into this object, so a subclass that overrides
            // load also changes what they load through.
            source is PlaylistSource -> MultiSourceLoader(this)
            source is SourceWithAds -> AdMediaLoader(this)
            source is com.naver.prismplayer.glad.GladMediaSource -> com.naver.prismplayer.glad.GladLoader(this)
            source is UrlMediaSource -> MediaResolver2()
            source is ClipRangeSource -> ClippingMediaLoader(this)
            source is OverrideMediaSource -> SourceTransformLoader(this)
            source is ScheduledSource -> SchedulingSourceLoader(this)
            source is LocalMediaSource -> LocalMediaLoader()
            source is ConvertedMediaSource -> MediaLoaderBridge()
            source is DrmMediaSource -> ContentProtectionLoader(this)
            source is LiveSource -> LiveMediaLoader()
            source is LiveSource2 -> LiveMediaLoader2()
            source is HlsSource -> AudioSourceLoader()
            source is AudioAnalyticsSource -> AudioAnalyticsLoader(this)
            source is PlayInfoSource -> PlayInfoSourceLoader()
            source is TextMediaSource -> TextSourceLoader(this)
            // This is reached only when no type matched, and then the URI's stream type decides
            // between the resolver and the fallback.
            StreamType.from(source.uri) != StreamType.UNKNOWN -> UriMediaResolver()
            else -> FallbackMediaLoader()
        }.let {
            // Each call builds a new loader and wrapper.
            SourceMetadataLoader(it).load(source, param)
        }
    }
}
