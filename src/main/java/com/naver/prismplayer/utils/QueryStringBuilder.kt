package com.naver.prismplayer.utils

import java.net.URLEncoder

/** A URL query, "name=value&...", with names and values URL-encoded in the order added. */
class QueryStringBuilder {
    private val pairs = mutableListOf<Pair<String, String>>()

    fun add(name: String, value: Any) = apply { pairs += name to value.toString() }

    /** Adds nothing when [value] is null. */
    fun addOptional(name: String, value: Any?) = apply { if (value != null) add(name, value) }

    override fun toString() = pairs.joinToString("&") { (name, value) -> "${URLEncoder.encode(name, "UTF-8")}=${URLEncoder.encode(value, "UTF-8")}" }
}
