// Stand-in for the native-key URI step of the audio platform's base URIs: it decodes nothing; it only parses the plain
// URI that the NativeSupport stand-in's setting (prismplayer.key.<n>) gives. Real keys are not supported.
package com.naver.prismplayer.utils

import android.net.Uri

fun String.decodeUri(): Uri = Uri.parse(this)
