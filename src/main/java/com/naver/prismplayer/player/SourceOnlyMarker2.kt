/*
 * Declares an internal marker annotation retained only in source code.
 */
package com.naver.prismplayer.player

@Retention(AnnotationRetention.SOURCE)
internal annotation class SourceOnlyMarker2()
