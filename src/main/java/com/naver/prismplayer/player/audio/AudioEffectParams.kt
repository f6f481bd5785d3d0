package com.naver.prismplayer.player.audio

/**
 * Memberless marker type that groups audio effect settings, as in a player's audioEffects
 * collection.
 */
interface AudioEffectParams
