package com.naver.prismplayer.utils

import org.json.JSONObject

/** The text at the JSON pointer [path] of [json], or null. */
fun getString(json: JSONObject, path: String) = JsonPointer.resolve(json, path) as? String

fun getLong(json: JSONObject, path: String) = (JsonPointer.resolve(json, path) as? Number)?.toLong()

fun getJsonObject(json: JSONObject, path: String) = JsonPointer.resolve(json, path) as? JSONObject
