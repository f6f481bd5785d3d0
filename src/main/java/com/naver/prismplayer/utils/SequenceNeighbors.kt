package com.naver.prismplayer.utils

/** Runs [action] on each element with its index and its previous and next elements (null at the ends). */
fun <T> Sequence<T>.forEachWithNeighbors(action: (index: Int, current: T, previous: T?, next: T?) -> Unit) {
    val list = toList()
    list.forEachIndexed { i, it -> action(i, it, list.getOrNull(i - 1), list.getOrNull(i + 1)) }
}

/** A language tag in its normal form, or null when none is given ("und" counts as none). */
fun String?.normalizeLabel(): String? = this?.takeIf { it.isNotBlank() && it != "und" }?.let(LocaleInfo::normalize)
