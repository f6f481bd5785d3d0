/*
 * Gson-based helpers that turn objects into JSON bodies for OkHttp requests, plus a first-element
 * lookup.
 */
package com.navercorp.android.selective.livecommerceviewer.common.tools.extension

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * asJsonObject throws when the value doesn't serialize to a JSON object, for example null, a
 * string or a list.
 */
fun Any?.toJsonObject(): JsonObject =
    GsonBuilder().create().toJsonTree(this).asJsonObject

fun Any.toRequestBody2(): RequestBody? =
    try {
        this.toJsonObject().toString().toRequestBody("application/json".toMediaType())
    } catch (e: Throwable) {
        // Any serialization failure is logged and turned into a null body.
        ViewerLogger2.logError("AnyExtension", "toRequestBody() error > $this", e)
        null
    }

/** First element, or null for a null or empty list. */
fun <T> List<T>?.getOrNull(): T? = this?.firstOrNull()
