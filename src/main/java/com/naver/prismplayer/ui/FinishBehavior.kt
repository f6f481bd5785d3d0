package com.naver.prismplayer.ui

/** What the player view offers when playback finishes. */
enum class FinishBehavior { NEXT_VIDEO, REPLAY_VIEW }
