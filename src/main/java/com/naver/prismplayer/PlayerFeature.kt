/*
 * Lists optional player features and tests each against the classpath: one with no extension class
 * counts as supported, one naming a class only when that class can be loaded. The companion builds
 * the full set and the supported set from that test.
 */
package com.naver.prismplayer

/** Optional player features; one backed by an extension is supported when its [extensionClass] is present. */
enum class PlayerFeature(private val extensionClass: String? = null) {
    CHUNKLESS_PREPARATION,
    VIDEO_HW_DECODER,
    AUDIO_HW_DECODER,
    HLS_TEMPLATE,
    PLAYBACK_CACHE,
    AUDIO_PROCESSOR,
    INDEPENDENT_SEGMENTS,
    DOLBY_DAA("com.dolby.daa.LibDaaAudioRenderer"),
    DOLBY_DVA("com.naver.prismplayer.player.ext.dovi.MediaCodecDoviRenderer"),
    DVA_VIDEO_FILTER("com.naver.prismplayer.player.ext.dovi.DvaVideoFilter"),
    GAUDIO_AUDIO_PROCESSOR("com.naver.prismplayer.player.audio.gaudio.GaudioAudioProcessor\$Factory"),
    MD360("com.naver.prismplayer.video.omnidirection.md360.MD360ProjectionRenderer");

    /**
     * runCatching turns any Class.forName failure into false rather than an exception.
     */
    fun isSupported() = extensionClass == null || runCatching { Class.forName(extensionClass) }.isSuccess

    companion object {
        fun fullSet() = values().toSet()
        fun supportedFeatures() = values().filter { it.isSupported() }.toSet()
        fun defaultFeatures() = supportedFeatures()
        fun getDefault() = defaultFeatures()
    }
}
