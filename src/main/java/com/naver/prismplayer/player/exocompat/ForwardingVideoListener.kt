/*
 * Wraps an optional VideoRendererEventListener and relays every video renderer callback to it
 * unchanged, except the first-frame callback. That callback reports the surface set through
 * setAppSurface in place of the renderer's output, when one is set. The surface is the only state;
 * it is read and written under the instance lock, so it can be swapped on one thread while the
 * renderer reports on another. When the wrapped listener is null, every callback does nothing.
 */
package com.naver.prismplayer.player.exocompat

import android.view.Surface
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.decoder.DecoderCounters
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.google.android.exoplayer2.video.VideoSize

/**
 * 외부 클래스로, VideoRendererEventListener 인터페이스를 구현한다.
 * `onRenderedFirstFrame()` 콜백에서 바인딩된 사용자 surface를 넘겨주고 나머지 콜백은 바인딩된 VideoRendererEventListener에 전달한다.
 *
 * @param baseListener 바인딩 할 기존의 VideoRendererEventListener
 */
class ForwardingVideoListener constructor(private val baseListener: VideoRendererEventListener?) : VideoRendererEventListener {
    /**
     * Null until setAppSurface is called, and setting it back to null makes the first-frame
     * callback pass the renderer's own output again.
     */
    private var appSurface: Surface? = null

    override fun onVideoInputFormatChanged(format: Format, decoderReuseEvaluation: DecoderReuseEvaluation?) = baseListener?.run {
        onVideoInputFormatChanged(format, decoderReuseEvaluation)
    }.unit

    override fun onVideoCodecError(videoCodecError: Exception) = baseListener?.run {
        onVideoCodecError(videoCodecError)
    }.unit

    override fun onVideoSizeChanged(videoSize: VideoSize) = baseListener?.run {
        onVideoSizeChanged(videoSize)
    }.unit

    override fun onVideoDisabled(counters: DecoderCounters) = baseListener?.run {
        onVideoDisabled(counters)
    }.unit

    override fun onDroppedFrames(count: Int, elapsedMs: Long) = baseListener?.run {
        onDroppedFrames(count, elapsedMs)
    }.unit

    override fun onRenderedFirstFrame(output: Any, renderTimeMs: Long) = baseListener?.run {
        // The qualified this is needed because inside run the receiver is baseListener; for
        // example, after setAppSurface(s) the base listener receives s instead of output.
        onRenderedFirstFrame(this@ForwardingVideoListener.getAppSurface() ?: output, renderTimeMs)
    }.unit

    override fun onVideoEnabled(counters: DecoderCounters) = baseListener?.run {
        onVideoEnabled(counters)
    }.unit

    override fun onVideoFrameProcessingOffset(totalProcessingOffsetUs: Long, frameCount: Int) = baseListener?.run {
        onVideoFrameProcessingOffset(totalProcessingOffsetUs, frameCount)
    }.unit

    /**
     * Synchronized with setAppSurface, so a surface set on another thread is seen by the next
     * first-frame callback.
     */
    @Synchronized
    fun getAppSurface(): Surface? {
        return appSurface
    }

    @Synchronized
    fun setAppSurface(appSurface: Surface?) {
        this.appSurface = appSurface
    }

    override fun onVideoInputFormatChanged(format: Format) = baseListener?.run {
        onVideoInputFormatChanged(format)
    }.unit

    override fun onVideoDecoderReleased(decoderName: String) = baseListener?.run {
        onVideoDecoderReleased(decoderName)
    }.unit

    override fun onVideoDecoderInitialized(decoderName: String, initializedTimestampMs: Long, initializationDurationMs: Long) = baseListener?.run {
        onVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs)
    }.unit
}
