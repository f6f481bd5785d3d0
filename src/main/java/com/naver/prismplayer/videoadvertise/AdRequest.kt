/*
 * Bundles one ad request's inputs: optional ad tag URI or raw ad response, optional ad info and
 * positions, plus the display container, player and progress provider.
 */
package com.naver.prismplayer.videoadvertise

import adplayer.ContentProgressProvider
import adplayer.VideoAdPlayer

data class AdRequest @JvmOverloads constructor(
    val adTagUri: String? = null,
    val adResponse: String? = null,
    val adUnitParams: Any? = null,
    val adInfo: AdEvent2? = null,
    val initialAdPositionMs: Long = 0L,
    val contentDurationMs: Long = 0L,
    val adDisplayContainer: AdDisplayContainer,
    val videoAdPlayer: VideoAdPlayer,
    val contentProgressProvider: ContentProgressProvider
)
