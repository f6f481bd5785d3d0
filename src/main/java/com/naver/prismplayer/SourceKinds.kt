package com.naver.prismplayer

/** A source the player can load. */
interface Loadable

/** A source that can be played without network. */
interface OfflineCapable

/** A source whose media location is already resolved. */
interface ResolvedSource
