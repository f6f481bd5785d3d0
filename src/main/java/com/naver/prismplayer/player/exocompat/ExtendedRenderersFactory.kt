/*
 * Extends ExoPlayer's default renderer factory to add optional Dolby extension renderers and a
 * custom audio sink. Each build method first lets the superclass add its renderers, then may
 * insert a DAA audio renderer or a DVA video renderer from ExtensionLoader. A renderer placed at
 * index 0 is tried ahead of the defaults. The audio sink runs the configured effect processors
 * plus an optional tee that copies audio to an ExtraAudioProcessor. The latest plain DVA renderer
 * is held through a weak, synchronized reference.
 */
package com.naver.prismplayer.player.exocompat

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.Renderer
import com.google.android.exoplayer2.audio.AudioCapabilities
import com.google.android.exoplayer2.audio.AudioProcessor
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.audio.AudioSink
import com.google.android.exoplayer2.audio.DefaultAudioSink
import com.google.android.exoplayer2.audio.TeeAudioProcessor
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.google.android.exoplayer2.metadata.MetadataOutput
import com.google.android.exoplayer2.metadata.MetadataRenderer
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.naver.prismplayer.ExtensionLoader
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.PlayerFeature
import com.naver.prismplayer.isSupportedIn
import com.naver.prismplayer.metadata.device.supportsDolbyVisionDva
import com.naver.prismplayer.player.audio.AudioEffect
import com.naver.prismplayer.utils.isDecoderSupported
import java.lang.ref.WeakReference


class ExtendedRenderersFactory(
        context: Context,
        private val audioSink: ExtraAudioProcessor? = null,
        private val audioProcessorChain: AudioEffect? = null,
        private val features: Set<PlayerFeature>? = null,
        private val dimension: MediaDimension = MediaDimension.empty,
        private val dvaMeta: String? = null,
        private val bypassMediaCodecRenderEventListener: BypassEventListener? = null
        ) : DefaultRenderersFactory(context) {

    companion object {
        const val TAG = "ExtendedRenderersFactory"
    }

    /**
     * Both accessors lock this factory, so other threads read the latest value set in
     * buildVideoRenderers. Only the plain DVA path assigns it; the bypass DVA path leaves any
     * earlier value in place.
     */
    @get:Synchronized
    @set:Synchronized
    var dvaExtensionRendererRef: WeakReference<Renderer>? = null
        private set

    init {
        // Lets the superclass MediaCodec renderers fall back to lower-priority decoders when
        // initialization fails. The same flag is passed on to the DVA extension renderers.
        setEnableDecoderFallback(true)
    }

    override fun buildAudioRenderers(context: Context, extensionRendererMode: Int,
                   mediaCodecSelector: MediaCodecSelector, enableDecoderFallback: Boolean,
                   audioSink: AudioSink, eventHandler: Handler,
                   eventListener: AudioRendererEventListener,
                   out: ArrayList<Renderer>) {

        super.buildAudioRenderers(context, extensionRendererMode,
                mediaCodecSelector, enableDecoderFallback, audioSink, eventHandler, eventListener, out)

        // A native AC-4 decoder means no DAA renderer is added, and the default audio renderers
        // stay as the superclass built them.
        if (isDecoderSupported(MimeTypes.AUDIO_AC4)) {
            return
        }

        if (!PlayerFeature.DOLBY_DAA.isSupportedIn(features)) {
            return
        }

        // A null result from the loader also returns early, leaving only the default renderers.
        val renderer = ExtensionLoader.createDaaRenderer(eventHandler, eventListener, audioSink) ?: return

        // Without a native E-AC3 decoder the DAA renderer takes precedence over the default ones.
        if (isDecoderSupported(MimeTypes.AUDIO_E_AC3)) {
            // Appended last, so a default renderer that supports the format comes first and DAA
            // acts only as a fallback.
            out.add(renderer)
        } else {
            out.add(0, renderer)
        }
    }

    override fun buildAudioSink(context: Context,
                   enableFloatOutput: Boolean,
                   enableAudioTrackPlaybackParams: Boolean,
                   enableOffload: Boolean): AudioSink {
        val audioProcessors = ArrayList<AudioProcessor>()
        // The effect processors are kept apart as well, because PlaybackParamsAudioProcessorChain
        // receives them again beside the combined chain.
        val effectProcessors = audioProcessorChain?.audioProcessors
        effectProcessors?.let {
            audioProcessors.addAll(it)
        }
        // The tee goes after the effects, so it sees audio that is already processed. For example,
        // two effect processors plus an audioSink give the order [effect1, effect2, tee]. With
        // neither present, the chain is empty.
        audioSink?.let { audioProcessors.add(TeeAudioProcessor(it)) }

        return DefaultAudioSink.Builder()
                .setAudioCapabilities(AudioCapabilities.getCapabilities(context)
                )
                .setAudioProcessorChain(PlaybackParamsAudioProcessorChain(DefaultAudioSink.DefaultAudioProcessorChain(*audioProcessors.toTypedArray()), effectProcessors))
                .setEnableFloatOutput(enableFloatOutput)
                .setEnableAudioTrackPlaybackParams(enableAudioTrackPlaybackParams)
                .setOffloadMode(if (enableOffload) 1 else 0)
                .build()
    }

    override fun buildMetadataRenderers(context: Context, output: MetadataOutput, outputLooper: Looper, extensionRendererMode: Int, out: ArrayList<Renderer>) {
        // Replaces the superclass metadata renderers with a single MetadataRenderer and does not
        // call super; extensionRendererMode is ignored here.
        out.add(MetadataRenderer(output, outputLooper))

    }

    /**
     * Builds video renderers for use by the player.
     *
     * @param context                 The [Context] associated with the player.
     * @param extensionRendererMode   The extension renderer mode.
     * @param mediaCodecSelector      A decoder selector.
     * @param enableDecoderFallback   Whether to enable fallback to lower-priority decoders if decoder
     * initialization fails. This may result in using a decoder that is slower/less efficient than
     * the primary decoder.
     * @param eventHandler            A handler to use when invoking event listeners and outputs.
     * @param eventListener           A listener for events.
     * @param allowedVideoJoiningTimeMs The maximum duration for which video renderers can attempt to
     * seamlessly join an ongoing playback, in milliseconds.
     * @param out                     An array to which the built renderers should be appended.
     */
    override fun buildVideoRenderers(context: Context, extensionRendererMode: Int, mediaCodecSelector: MediaCodecSelector,
                   enableDecoderFallback: Boolean, eventHandler: Handler, eventListener: VideoRendererEventListener,
                   allowedVideoJoiningTimeMs: Long, out: ArrayList<Renderer>) {
        super.buildVideoRenderers(context, extensionRendererMode,
                mediaCodecSelector, enableDecoderFallback, eventHandler, eventListener, allowedVideoJoiningTimeMs, out)

        // DVA needs both player or device support and non-empty manifest metadata. For example, a
        // null or "" dvaMeta disables it whatever the features say.
        val playerSupportsDva = supportsDolbyVisionDva(features, dimension)
        val manifestSupportsDva = !dvaMeta.isNullOrEmpty()
        val dvaEnabled = playerSupportsDva && manifestSupportsDva

        // When DVA_VIDEO_FILTER is also requested, the bypass variant is built instead, and it
        // alone receives bypassMediaCodecRenderEventListener.
        if (features != null && features.contains(PlayerFeature.DVA_VIDEO_FILTER) && dvaEnabled) {
            val renderer = ExtensionLoader.createBypassDvaRenderer(context, codecAdapterFactory, mediaCodecSelector,
                    enableDecoderFallback, eventHandler, eventListener, allowedVideoJoiningTimeMs, dvaMeta, bypassMediaCodecRenderEventListener) ?: return
            // Index 0 puts the DVA renderer ahead of the default MediaCodec video renderers when
            // formats are matched.
            out.add(0, renderer)
        } else if (dvaEnabled) {
            val renderer = ExtensionLoader.createDvaRenderer(context, codecAdapterFactory, mediaCodecSelector,
                    enableDecoderFallback, eventHandler, eventListener, allowedVideoJoiningTimeMs, dvaMeta) ?: return
            out.add(0, renderer)
            // The old reference is cleared before it is replaced, so any holder of the previous
            // WeakReference gets null rather than an earlier renderer.
            dvaExtensionRendererRef?.clear()
            dvaExtensionRendererRef = WeakReference(renderer)
        }
    }
}
