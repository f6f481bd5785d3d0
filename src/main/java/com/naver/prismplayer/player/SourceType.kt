package com.naver.prismplayer.player

/** Where an error came from (the older error model). */
enum class SourceType { LOAD, PLAYER, AD, DEV, LIVE, UNKNOWN }
