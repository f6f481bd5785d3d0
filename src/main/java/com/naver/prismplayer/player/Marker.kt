/*
 * Declares an annotation whose SOURCE retention keeps it out of class files.
 */
package com.naver.prismplayer.player

@Retention(AnnotationRetention.SOURCE)
annotation class Marker
