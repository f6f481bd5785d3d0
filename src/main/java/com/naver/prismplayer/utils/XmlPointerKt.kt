/*
 * Runs the build block on a PointerBuilder for this parser and returns its error.
 */
package com.naver.prismplayer.utils

import org.xmlpull.v1.XmlPullParser

fun XmlPullParser.buildAndGetError(build: PointerBuilder.() -> Unit): Throwable? =
    PointerBuilder(this).apply(build).error()
