package com.naver.prismplayer.api

import org.json.JSONArray

/** The "adSystem" of the first entry of an ad-info JSON array; null when absent or unparsable. */
fun String?.adSystemOf(): String? =
    runCatching { JSONArray(this!!).getJSONObject(0).takeIf { it.has("adSystem") }?.getString("adSystem") }.getOrNull()
