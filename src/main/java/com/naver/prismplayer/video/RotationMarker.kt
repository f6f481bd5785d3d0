/*
 * Marker annotation with SOURCE retention, so it is absent from compiled classes.
 */
package com.naver.prismplayer.video

@Retention(AnnotationRetention.SOURCE)
annotation class RotationMarker
