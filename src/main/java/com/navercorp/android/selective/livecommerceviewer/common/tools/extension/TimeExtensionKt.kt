package com.navercorp.android.selective.livecommerceviewer.common.tools.extension

import java.util.concurrent.TimeUnit

/** Hours part of a duration string ("6") in milliseconds; 0 when it is not a number. */
fun parseHours(hours: String): Long = TimeUnit.HOURS.toMillis(hours.trim().toLongOrNull() ?: 0L)

/** Minutes part of a duration string ("54") in milliseconds; 0 when it is not a number. */
fun parseMinutes(minutes: String): Long = TimeUnit.MINUTES.toMillis(minutes.trim().toLongOrNull() ?: 0L)

/** Seconds part of a duration string, fraction allowed ("33.500"), in milliseconds; 0 when it is not a number. */
fun parseSeconds(seconds: String): Long = ((seconds.trim().toDoubleOrNull() ?: 0.0) * 1000).toLong()

/** The time in milliseconds, or 0 when it is negative. */
fun Long.toMillisOrZero(): Long = coerceAtLeast(0L)

/** The value, or null when it is missing or negative. */
fun Long?.validOrNull(): Long? = this?.takeIf { it >= 0 }
