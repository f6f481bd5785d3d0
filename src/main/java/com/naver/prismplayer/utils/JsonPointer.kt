/*
 * Resolves slash-separated paths against org.json trees. splitPath normalizes the path into
 * tokens, then resolve steps through objects by key and arrays by index, returning null as soon as
 * a step cannot be taken.
 */
package com.naver.prismplayer.utils

import com.naver.prismplayer.logger.Logger2
import org.json.JSONArray
import org.json.JSONObject
import java.util.LinkedList

internal object JsonPointer {
    private const val TAG = "JsonPointer"

    @Throws(IllegalArgumentException::class)
    private fun splitPath(path: String): List<String> {
        if (!path.startsWith("/")) throw IllegalArgumentException("should start with /")
        if (path == "/") return emptyList()

        val stack = LinkedList<String>()

        // Empty and "." segments are skipped and ".." pops the last token, so "/a/./b/../c"
        // becomes [a, c]; "/.." throws.
        path.split('/').forEach {
            when (it) {
                "" -> {}
                "." -> {}
                ".." -> if (stack.isEmpty()) throw IllegalArgumentException("stack underflow")
                    else stack.removeLast()
                else -> stack.addLast(it)
            }
        }

        return stack
    }

    fun resolve(json: Any?, path: String): Any? {
        if (json == null) return null

        var node = json

        // A malformed path is logged and gives null; "/" yields no tokens, so the input itself is
        // returned.
        val path = runCatching { splitPath(path) }.onFailure {
            Logger2.w(TAG, "Failed to parse path: '$path'", it)
        }.getOrNull() ?: return null

        for (token in path) {
            node = when (node) {
                is JSONObject -> node.opt(token)
                is JSONArray -> {
                    // "-" picks the last element; on an empty array that index is -1 and opt
                    // returns null. A non-numeric token also gives null.
                    val index = if (token == "-") node.length() - 1 else token.toIntOrNull() ?: return null
                    node.opt(index)
                }
                else -> return null
            }
        }

        return node
    }
}

/** The value of [name] as text, or null when absent or JSON null. */
fun JSONObject.getStringOrNull(name: String): String? = if (isNull(name)) null else optString(name)

/** The value of [name] as a number, or null when absent or not a number. */
fun JSONObject.getLongOrNull(name: String): Long? = if (isNull(name)) null else optLong(name, Long.MIN_VALUE).takeIf { it != Long.MIN_VALUE }
