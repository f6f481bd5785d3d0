/*
 * Reads JSON text from the app's assets and decodes it with Gson, either into one object or into a
 * list taken from a named array inside a JSON object. All three public functions go through
 * readAsset, which picks the "testdata/" or "jsondata/" folder from the isTest flag.
 * loadFromAssets has no flag, so it always reads from "jsondata/".
 */
package com.navercorp.android.selective.livecommerceviewer.common.tools.gson

import android.content.Context
import com.google.gson.Gson
import org.json.JSONObject

object AssetJsonReader {

    /**
     * Parse json array
     *
     * @param jsonName assets json filename
     * @param classOfT entity class type
     * @param name json array name
     * @param context application context
     * @param isTest test json file
     */
    fun <T> parseList(
        jsonName: String,
        classOfT: Class<T>,
        name: String = "list",
        context: Context,
        isTest: Boolean = false,
    ): List<T> {
        // The whole file must be a JSON object; getJSONArray throws a JSONException if the key
        // given by name is missing or is not an array.
        val jsonObject = JSONObject(readAsset(context, jsonName, isTest))
        val jsonArray = jsonObject.getJSONArray(name)
        val result = ArrayList<T>()
        for (i in 0 until jsonArray.length()) {
            // Each element is turned back into a JSON string so that Gson can decode it into
            // classOfT; a new Gson instance is created for every element.
            val entityJson = jsonArray.get(i).toString()
            val entityObject = Gson().fromJson(entityJson, classOfT)
            result.add(entityObject)
        }
        return result
    }

    fun <T> parseObject(
        jsonName: String,
        classOfT: Class<T>,
        context: Context,
        isTest: Boolean = false,
    ): T {
        val jsonString = readAsset(context, jsonName, isTest)
        return Gson().fromJson(jsonString, classOfT)
    }

    private fun readAsset(
        context: Context,
        jsonName: String,
        isTest: Boolean = false,
    ): String {
        // For example, isTest = true and jsonName = "a.json" open "testdata/a.json".
        val jsonPath = if (isTest) "testdata/" else "jsondata/"
        // use closes the stream even when reading fails; AssetManager.open throws an IOException
        // if the path does not exist.
        return context.assets.open("$jsonPath$jsonName").use { input ->
            input.readBytes().toString(Charsets.UTF_8)
        }
    }

    fun <T> loadFromAssets(context: Context, jsonName: String, classOfT: Class<T>): T {
        return Gson().fromJson(readAsset(context, jsonName), classOfT)
    }
}
