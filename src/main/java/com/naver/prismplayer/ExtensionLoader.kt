/*
 * Builds optional playback components through reflection: Dolby audio and video renderers, a
 * Cronet data source factory, a Gaudio audio processor factory, a 360 projection renderer and an
 * NCG player factory. Each class is looked up by name at runtime and its public constructor is
 * invoked, so a missing class leads to a fallback rather than a link error. Most factories return
 * null on any failure. Cronet and MD360 may instead throw. The availability checks only probe
 * whether a class loads, plus ABI and API level checks for Dolby, and the lazy ones are evaluated
 * once per process.
 */
package com.naver.prismplayer

import android.content.Context
import android.os.Build
import android.os.Handler
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.audio.AudioSink
import com.google.android.exoplayer2.mediacodec.MediaCodecAdapter
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.TransferListener
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.google.android.exoplayer2.Renderer
import com.naver.prismplayer.logger.Logger2
import com.naver.prismplayer.metadata.device.DeviceMetaSource
import com.naver.prismplayer.player.Player3
import com.naver.prismplayer.player.audio.AudioProcessor2
import com.naver.prismplayer.player.exocompat.BypassEventListener
import com.naver.prismplayer.player.exocompat.ForwardingVideoListener
import com.naver.prismplayer.video.VideoProcessor
import com.naver.prismplayer.video.omnidirection.ProjectionRenderer
import java.lang.reflect.Constructor
import java.util.concurrent.Executor

/**
 * exo extension 을 reflection 을 통해 로딩하고 장치를 지원을 검사하는 함수 들
 */

// runtime class paths
private const val NCG_PLAYER_FACTORY_CLASS_NAME = "com.naver.prismplayer.drm.ncg.NcgPlayerFactory"
/**
 * The $ marks a nested class in its binary name, which is the form Class.forName expects.
 */
private const val GAUDIO_AUDIO_PROCESSOR =
    "com.naver.prismplayer.player.audio.gaudio.GaudioAudioProcessor\$Factory"

// Pano
private const val MD360_RENDERER =
    "com.naver.prismplayer.video.omnidirection.md360.MD360ProjectionRenderer"

// ExoPlayer
private const val CRONET_FACTORY =
    "com.google.android.exoplayer2.ext.cronet.CronetExtensionFactory"

// Dolby
private const val CLASS_PATH_DOLBY_DAA = "com.dolby.daa.LibDaaAudioRenderer"
private const val CLASS_PATH_DOLBY_DVA_RENDERER =
    "com.naver.prismplayer.player.ext.dovi.MediaCodecDoviRenderer"
private const val CLASS_PATH_BYPASS_DOLBY_DVA_RENDERER =
    "com.naver.prismplayer.player.ext.dovi.BypassMediaCodecDoviRenderer"

private const val CLASS_PATH_DOLBY_DVA_LOCAL_PQ_META_PROVIDER =
    "com.naver.prismplayer.player.ext.dovi.LocalPqMetaProvider"
private const val CLASS_PATH_DVA_VIDEO_FILTER =
    "com.naver.prismplayer.player.ext.dovi.DvaVideoFilter"

/**
 * The only mutable state kept here is the cached Cronet constructor; everything else is resolved
 * per call or held in lazy flags.
 */
object ExtensionLoader {

// -------------------------------------------------------------------------------------------------
// Methods (Factory)
// -------------------------------------------------------------------------------------------------

internal fun createBypassDvaRenderer(
    context: Context,
    codecAdapterFactory: MediaCodecAdapter.Factory,
    mediaCodecSelector: MediaCodecSelector,
    enableDecoderFallback: Boolean,
    eventHandler: Handler,
    eventListener: VideoRendererEventListener,
    allowedVideoJoiningTimeMs: Long,
    dvaMeta: String?,
    bypassMediaCodecRenderEventListener: BypassEventListener?
): Renderer? {
    // The constructor is matched by exact parameter types, so the argument order must follow it:
    // the Long joining time comes before the Boolean fallback flag, and the fixed value 50 fills
    // the int slot. Reflection failures are logged and yield null. An instance that is not a
    // Renderer also becomes null through the safe cast, but without a log.
    return runCatching {
        Class.forName(CLASS_PATH_BYPASS_DOLBY_DVA_RENDERER)
            .getConstructor(
                Context::class.java,
                MediaCodecAdapter.Factory::class.java,
                MediaCodecSelector::class.java,
                java.lang.Long.TYPE,
                java.lang.Boolean.TYPE,
                Handler::class.java,
                VideoRendererEventListener::class.java,
                Integer.TYPE,
                String::class.java,
                BypassEventListener::class.java
            )
            .newInstance(
                context,
                codecAdapterFactory,
                mediaCodecSelector,
                allowedVideoJoiningTimeMs,
                enableDecoderFallback,
                eventHandler,
                eventListener,
                50,
                dvaMeta,
                bypassMediaCodecRenderEventListener
            ) as? Renderer
    }.onFailure {
        Logger2.e("Extensions", "createBypassDvaRenderer: instance is failed, e=$it")
    }.getOrNull()
}

@Volatile
internal var sCronetConstructor: Constructor<*>? = null

/**
 * Synchronized on the object, so two concurrent first calls cannot both resolve and store the
 * constructor. Unlike most factories here, nothing is caught: a missing Cronet class or a throwing
 * constructor propagates to the caller, which makes hasCronet the non-throwing check.
 */
@Synchronized
internal fun createCronetFactory(
    context: Context,
    executor: Executor,
    transferListener: TransferListener?,
    connectTimeoutMs: Int,
    readTimeoutMs: Int,
    resetTimeoutOnRedirects: Boolean,
    userAgent: String,
    fallbackFactory: HttpDataSource.Factory
): DataSource.Factory? {
    var constructor = sCronetConstructor
    if (constructor == null) {
        constructor = Class.forName(CRONET_FACTORY)
            .getConstructor(
                Context::class.java,
                Executor::class.java,
                TransferListener::class.java,
                java.lang.Integer.TYPE,
                java.lang.Integer.TYPE,
                java.lang.Boolean.TYPE,
                String::class.java,
                HttpDataSource.Factory::class.java
            ).also { sCronetConstructor = it }
    }
    // A constructed object that is not a DataSource.Factory is returned as null rather than
    // failing.
    return constructor?.newInstance(
        context,
        executor,
        transferListener,
        connectTimeoutMs,
        readTimeoutMs,
        resetTimeoutOnRedirects,
        userAgent,
        fallbackFactory
    ) as? DataSource.Factory
}

internal fun createDaaRenderer(
    eventHandler: Handler?,
    eventListener: AudioRendererEventListener?,
    audioSink: AudioSink
): Renderer? {
    // The handler and listener may be null and are passed through unchanged.
    return runCatching {
        Class.forName(CLASS_PATH_DOLBY_DAA)
            .getConstructor(
                Handler::class.java,
                AudioRendererEventListener::class.java,
                AudioSink::class.java
            )
            .newInstance(eventHandler, eventListener, audioSink) as? Renderer
    }.onFailure {
        Logger2.e("Extensions", "createDaaRenderer: instance is failed, e=$it")
    }.getOrNull()
}

internal fun createDvaRenderer(
    context: Context,
    codecAdapterFactory: MediaCodecAdapter.Factory,
    mediaCodecSelector: MediaCodecSelector,
    enableDecoderFallback: Boolean,
    eventHandler: Handler,
    eventListener: VideoRendererEventListener,
    allowedVideoJoiningTimeMs: Long,
    dvaMeta: String?
): Renderer? {
    // Same constructor shape as the bypass renderer without the BypassEventListener parameter.
    // Here the event listener is wrapped in ForwardingVideoListener instead of being passed
    // directly.
    return runCatching {
        Class.forName(CLASS_PATH_DOLBY_DVA_RENDERER)
            .getConstructor(
                Context::class.java,
                MediaCodecAdapter.Factory::class.java,
                MediaCodecSelector::class.java,
                java.lang.Long.TYPE,
                java.lang.Boolean.TYPE,
                Handler::class.java,
                VideoRendererEventListener::class.java,
                Integer.TYPE,
                String::class.java
            )
            .newInstance(
                context,
                codecAdapterFactory,
                mediaCodecSelector,
                allowedVideoJoiningTimeMs,
                enableDecoderFallback,
                eventHandler,
                ForwardingVideoListener(eventListener),
                50,
                dvaMeta
            ) as? Renderer
    }.onFailure {
        Logger2.e("Extensions", "createDvaRenderer: instance is failed, e=$it")
    }.getOrNull()
}

/**
 * Unlike the internal factories, this one is public, and dvaMeta must be non-null here.
 */
fun createDvaVideoFilter(context: Context, dvaMeta: String): VideoProcessor.VideoFilter? {
    return runCatching {
        Class.forName(CLASS_PATH_DVA_VIDEO_FILTER)
            .getConstructor(
                Context::class.java,
                String::class.java
            )
            .newInstance(context, dvaMeta) as? VideoProcessor.VideoFilter
    }.onFailure {
        Logger2.e("Extensions", "createDvaVideoFilter: instance is failed, e=$it")
    }.getOrNull()
}

internal fun createGaudioProcessorFactory(): AudioProcessor2.AudioProcessorFactory? {
    return try {
        // Class.newInstance runs the no-argument constructor of the nested Factory class. Any
        // Exception gives null with no log, unlike the runCatching factories.
        Class.forName(GAUDIO_AUDIO_PROCESSOR).newInstance() as? AudioProcessor2.AudioProcessorFactory
    } catch (e: Exception) {
        null
    }
}

fun createLocalPqProvider(
    context: Context
): DeviceMetaSource? {
    // Constructs the device metadata source from the context alone; failures are logged and give
    // null.
    return runCatching {
        Class.forName(CLASS_PATH_DOLBY_DVA_LOCAL_PQ_META_PROVIDER)
            .getConstructor(Context::class.java)
            .newInstance(context) as? DeviceMetaSource
    }.onFailure {
        Logger2.e("Extensions", "createLocalPqProvider: instance is failed, e=$it")
    }.getOrNull()
}

/**
 * Instantiates a new Md360ProjectionRenderer.
 */
internal fun createMd360Renderer(context: Context): ProjectionRenderer? {
    return try {
        val clazz = Class.forName(MD360_RENDERER)
        val constructor = clazz.getConstructor(Context::class.java)
        // This is a hard cast, so an object of the wrong type throws ClassCastException, which is
        // caught below and wrapped.
        constructor.newInstance(context) as ProjectionRenderer
    } catch (e: ClassNotFoundException) {
        // Only an absent class is treated as "not available" and returns null quietly.
        null
    } catch (e: Exception) {
        // Any other failure, such as a missing Context constructor or an exception inside it,
        // surfaces as a RuntimeException keeping the cause.
        throw RuntimeException("Error instantiating Md360ProjectionRenderer", e)
    }
}

internal fun createNcgPlayerFactory(playerFactory: Player3.PlayerFactory2): Player3.PlayerFactory2? {
    // The returned factory is built around the given one. Failures are swallowed silently with no
    // log.
    return runCatching {
        Class.forName(NCG_PLAYER_FACTORY_CLASS_NAME)
            .getConstructor(Player3.PlayerFactory2::class.java)
            .newInstance(playerFactory) as? Player3.PlayerFactory2
    }.getOrNull()
}

/**
 * Evaluated anew on every call, unlike the lazy flags below. catch (Exception) does not cover
 * Errors such as ExceptionInInitializerError raised while the class initializes.
 */
internal fun isMd360Available(): Boolean = try {
    Class.forName(MD360_RENDERER)
    true
} catch (e: Exception) {
    false
}

/**
 * A flag indicating whether NCG components are available
 */
internal fun isNcgAvailable(): Boolean {
    // runCatching catches any Throwable, so a class that fails its static initialization also
    // counts as unavailable. The check is repeated on every call.
    return runCatching { Class.forName(NCG_PLAYER_FACTORY_CLASS_NAME) }
        .isSuccess
}

// -------------------------------------------------------------------------------------------------
// Availabilities
// -------------------------------------------------------------------------------------------------

/**
 * GAudio
 */
internal val hasGaudioAudioProcessor: Boolean by lazy {
    // Computed on first access and then fixed for the process.
    runCatching { Class.forName(GAUDIO_AUDIO_PROCESSOR) }
        .isSuccess
}

private fun isSupportedArmArch(): Boolean {
    // True if any supported ABI is 64- or 32-bit ARM. For example, ["x86_64", "arm64-v8a"] gives
    // true and ["x86", "x86_64"] gives false.
    return Build.SUPPORTED_ABIS.any {
        it.equals("arm64-v8a", ignoreCase = true) ||
                it.equals("armeabi-v7a", ignoreCase = true)
    }
}

/**
 * A flag indicating whether Google Cronet HTTP stack library are available
 */
internal val hasCronet: Boolean by lazy {
    // The lazy result is computed once, so a class that could not be loaded at first access stays
    // reported as missing.
    try {
        Class.forName(CRONET_FACTORY)
        true
    } catch (e: Exception) {
        false
    }
}


/**
 * A flag indicating whether Dolby's DAA components are available
 */
internal val hasDolbyDaa: Boolean by lazy {
    try {
        Class.forName(CLASS_PATH_DOLBY_DAA)
        // The class alone is not enough: a device exposing only x86 ABIs reports false even when
        // the library is bundled.
        isSupportedArmArch()
    } catch (e: Exception) {
        false
    }
}

/**
 * dolby's dova(dva renderer)
 */
internal val hasDolbyDva: Boolean by lazy {
    try {
        Class.forName(CLASS_PATH_DOLBY_DVA_RENDERER)
        // Requires Android N (API 24) or later as well as an ARM ABI. For example, an arm64 device
        // on API 23 yields false despite the class being present.
        return@lazy Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isSupportedArmArch()
    } catch (e: Exception) {
        return@lazy false
    }
}
}
