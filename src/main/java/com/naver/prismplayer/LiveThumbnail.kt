/*
 * Builds thumbnail URIs from a template by substituting the requested second for the
 * timeDefinition marker, then appends query parameters picked by key from requestParams.
 */
package com.naver.prismplayer

import android.net.Uri
import com.naver.prismplayer.utils.parse
import com.naver.prismplayer.utils.rebuild

data class LiveThumbnail(val template: String,
                         val sizeHint: Int,
                         val timeHint: Long,
                         val timeDefinition: String,
                         val requestParams: Map<String, Pair<String, String>>) {

    @Deprecated("Use `toUri()` instead.", ReplaceWith("toUri()"))
    fun toUriString(second: Int) = toUri(second).toString()

    fun toUri(second: Int, vararg requestParamKeys: String): Uri {
        // With template "t_X.jpg", marker "X" and second 30, the result is "t_30.jpg". Every
        // occurrence is replaced.
        val uri = if (timeDefinition.isNotEmpty()) {
            parse(template.replace(timeDefinition, second.toString()))
        } else {
            parse(template)
        }

        return if (requestParamKeys.isNotEmpty()) {
            uri.rebuild {
                requestParamKeys.forEach {
                    // Keys missing from requestParams are skipped, and each stored pair supplies
                    // the actual query name and value.
                    requestParams[it]?.let { (key, value) -> appendQueryParameter(key, value) }
                }
            }
        } else {
            uri
        }
    }
}
