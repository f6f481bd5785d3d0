/*
 * Declares a marker annotation that is kept only in source and absent from compiled classes.
 */
package com.naver.prismplayer.player

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class SourceOnlyMarker
