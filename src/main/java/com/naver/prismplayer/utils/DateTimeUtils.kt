package com.naver.prismplayer.utils

object DateTimeUtils {
    /** Epoch ms of an ISO-8601 date-time (with offset, or local date-time taken as UTC); null when it does not parse. */
    fun parseIsoInstantSafe(text: String): Long? = runCatching { java.time.OffsetDateTime.parse(text).toInstant().toEpochMilli() }
        .recoverCatching { java.time.LocalDateTime.parse(text).toInstant(java.time.ZoneOffset.UTC).toEpochMilli() }.getOrNull()
}

/** A play info's publish or expire time (ISO-8601) as epoch ms; null when it does not parse. */
fun String.parsePublishTime(): Long? = DateTimeUtils.parseIsoInstantSafe(this)
