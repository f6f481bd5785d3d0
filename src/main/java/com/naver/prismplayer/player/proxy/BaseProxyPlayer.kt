/*
 * Wraps an engine taken from a new DefaultPlayer and delegates every Player3 member to it except
 * setSource and prepare. Both go to prepare, which picks the stream whose id equals the first
 * selected track id, keeps the start stream when none matches, and passes a copy of the media to
 * applyProxyStream, which subclasses implement. The accessor methods expose the inner engine's
 * source, position, parameters, readiness and analytics listener.
 */
package com.naver.prismplayer.player.proxy

import android.content.Context
import com.naver.prismplayer.player.AudioFocusCoordinator
import com.naver.prismplayer.player.DataInterceptor
import com.naver.prismplayer.player.DefaultPlayer
import com.naver.prismplayer.player.PlaybackMedia
import com.naver.prismplayer.player.PlaybackParams
import com.naver.prismplayer.player.Player3
import com.naver.prismplayer.player.isPrepared

/**
 * An engine that plays through an inner [DefaultPlayer] engine: each prepared media is made its
 * proxy stream (started at the stream of its selected video track) and handed to [applyProxyStream].
 */
abstract class BaseProxyPlayer private constructor(private val inner: Player3) : Player3 by inner {
    /**
     * Each data interceptor is registered on the new player before its engine is taken; a null
     * list registers none.
     */
    constructor(context: Context, audioFocus: AudioFocusCoordinator, dataInterceptors: List<DataInterceptor>? = null) :
        this(DefaultPlayer(audioFocus).apply { dataInterceptors?.forEach(::registerDataInterceptor) }.engine)

    fun innerPlayer() = inner
    fun currentSource() = inner.mediaStreamSource
    fun currentPosition() = inner.currentPosition
    fun currentPlaybackParams() = inner.playbackParams
    fun isReady() = inner.state.isPrepared
    fun eventListener() = inner.analyticsEventListener

    /**
     * Forwarding here sends both entry points through the same stream choice instead of the inner
     * engine's setSource.
     */
    override fun setSource(mediaStreamSource: PlaybackMedia, playbackParams: PlaybackParams, reset: Boolean) =
        prepare(mediaStreamSource, playbackParams, reset)

    override fun prepare(mediaStreamSource: PlaybackMedia, playbackParams: PlaybackParams, reset: Boolean) {
        val id = mediaStreamSource.selectedTrack[0]
        val stream = mediaStreamSource.streamSets.flatMap { it.streams }.find { it.id == id } ?: mediaStreamSource.startStream
        applyProxyStream(mediaStreamSource.copyWith(startStream = stream), playbackParams, reset)
    }

    abstract fun applyProxyStream(proxyStreamSource: PlaybackMedia, playbackParams: PlaybackParams, reset: Boolean)
}
