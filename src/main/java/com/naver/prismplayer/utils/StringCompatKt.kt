package com.naver.prismplayer.utils

import java.util.Locale

/** Upper case that does not depend on the device locale (no Turkish dotted I). */
fun String.toUpperCaseCompat(): String = uppercase(Locale.ROOT)
