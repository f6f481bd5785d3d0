package com.naver.prismplayer.player

import com.google.android.exoplayer2.ExoPlaybackException

/**
 * [Throwable]이 가진 `predicate`을 만족하는 Cause를 가지고 있으면 `true`를 반환합니다.
 */
fun Throwable.any(predicate: (Throwable) -> Boolean): Boolean {
    return firstOrNull(predicate) != null
}

/**
 * [Throwable]이 가진 `predicate`을 만족하는 Cause를 반환합니다.
 */
fun Throwable.firstOrNull(predicate: (Throwable) -> Boolean): Throwable? {
    // The walk starts at the receiver itself, so the top throwable can match as well as its
    // causes.
    var cause: Throwable? = this
    while (cause != null) {
        if (predicate(cause)) {
            return cause
        }
        cause = cause.cause
    }
    return null
}

/**
 * [Throwable] 자신부터 cause를 따라가며 `block`을 평가하고, null이 아닌 첫 결과를 반환합니다.
 */
fun <R> Throwable.forEachCause(block: (Throwable) -> R?): R? {
    // Recursive: returns null when block yields null for every throwable in the chain.
    return block(this) ?: cause?.forEachCause(block)
}

/**
 * [Throwable] 에서 타입과 일치하는 [ExoPlaybackException]를 찾아 반환합니다.
 *
 * @param type 찾을 [ExoPlaybackException.type]을 입력합니다. 생략되면 타입과 무관하게 첫번째 것을 반환합니다.
 */
fun Throwable.findExoPlayerException(type: Int = -1) = getExoPlayerException(type)

fun Throwable.getExoPlayerException(type: Int = -1): ExoPlaybackException? {
    // A type of -1 matches any ExoPlaybackException type.
    return forEachCause { cause ->
        if (cause is ExoPlaybackException && (type == -1 || type == cause.type)) {
            cause
        } else {
            null
        }
    }
}

val Throwable.rootCause: Throwable
    get() {
        var cause = this
        while (cause.cause != null) {
            // cause is read twice; the elvis ends the walk if the second read is null.
            cause = cause.cause ?: break
        }
        return cause
    }

/**
 * The receiver comes first and the root cause last.
 */
fun Throwable.toList(): List<Throwable> {
    val causeList = ArrayList<Throwable>()
    var cause: Throwable? = this
    while (cause != null) {
        causeList.add(cause)
        cause = cause.cause
    }
    return causeList
}
