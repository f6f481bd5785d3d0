/*
 * Null-tolerant Boolean helpers; isNullOrFalse and isNullOrTrue both count null as a match.
 */
package com.navercorp.android.selective.livecommerceviewer.common.tools.extension

const val SHOW = true

const val HIDE = false

fun Boolean?.isNullOrFalse(): Boolean = this?.not() ?: true

fun Boolean?.isNullOrTrue(): Boolean = this ?: true

inline fun Boolean.runIf(block: () -> Unit) {
    if (this) {
        block()
    }
}

infix fun <T> Boolean?.ifTrue(param: T): T? = if (this == true) param else null

/**
 * Renames the property getter on the JVM so it doesn't clash with the signature of the
 * isNullOrFalse() function.
 */
@get:JvmName("isNullOrFalseValue")
val Boolean?.isNullOrFalse: Boolean get() = isNullOrFalse()
