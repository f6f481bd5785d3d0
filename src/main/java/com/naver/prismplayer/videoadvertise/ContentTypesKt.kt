/*
 * Returns true when the content type contains dimension=360; null gives false.
 */
package com.naver.prismplayer.videoadvertise

fun isDimension360(contentType: String?): Boolean = contentType?.contains("dimension=360") ?: false
