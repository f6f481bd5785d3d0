/*
 * Serializes a PctModel with Gson, then replaces the nested callbackData with flat top-level
 * properties. For PlayTime, the first info's map is copied into every element of infos. For
 * PlayCount, the map goes into the root object.
 */
package com.naver.prismplayer.analytics.pcpt.model

import com.google.gson.Gson
import com.google.gson.JsonObject

internal fun PctModel.flatCallbackData(gson: Gson): String {
    val addCallbackData = { jsonObject: JsonObject, callbackData: Map<String, String>? ->
        jsonObject.remove("callbackData")
        callbackData?.forEach { (key, value) ->
            // numeric values are added as integers, everything else as strings
            val number = value.toLongOrNull() ?: value.toDoubleOrNull()?.toLong()
            if (number != null) {
                jsonObject.addProperty(key, number)
            } else {
                jsonObject.addProperty(key, value)
            }
        }
    }
    val jsonObject = gson.toJsonTree(this).asJsonObject
    // Any other model type is returned as plain Gson output.
    when (this) {
        is PlayTime -> {
            // An empty infos list throws here.
            val callbackData = (this.infos[0] as PlayTimeData).callbackData
            jsonObject.getAsJsonArray("infos")
                    .forEach { addCallbackData(it.asJsonObject, callbackData) }
        }
        is PlayCount -> {
            addCallbackData(jsonObject, this.callbackData)
        }
    }
    return jsonObject.toString()
}
