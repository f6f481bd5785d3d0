/*
 * Turns media metadata entries into a flat string map. Private frames are decoded using their
 * leading encoding byte and then split on key and value tokens; text entries are copied by key.
 * toNowMeta picks between the private-frame parser and the colon-separated parser by frame id.
 */
package com.naver.prismplayer.utils

import com.naver.prismplayer.metadata.Metadata
import com.naver.prismplayer.metadata.PrivateMetadata
import com.naver.prismplayer.metadata.TextMetadata

private val NON_PRIVATE_FRAME_TOKEN_REGEX = Regex(":\\s+")
private val PREFIX_FRAME_VALUE_REGEX = Regex("^value=")
const val NOW_ENCODING_BIT_US_ASCII: Byte = 0x00
const val NOW_ENCODING_BIT_UTF8: Byte = 0x03

/**
 * Media DynamicMetadata를 Id3 형태의 맵핑으로 전환합니다.
 */
fun toMetadataMap(metadata: List<Metadata>): Map<String, String>? {
    val map = mutableMapOf<String, String>()
    // Entries are applied in list order, so a later duplicate key overwrites an earlier one; other
    // metadata types are ignored.
    metadata.forEach {
        when (it) {
            is PrivateMetadata -> if (it.owner.equals("naver", true)){
                map.putAll(decodeId3Frame(it.data).toPrivateFrameMeta())

            }
            is TextMetadata -> {
                map[it.key] = it.value
            }
        }
    }

   // Null rather than an empty map when nothing was collected.
   return map.takeIf { it.isNotEmpty() }
}

internal fun String.toNonPrivateFrameMeta(): Map<String, String> {
    val map = mutableMapOf<String, String>()
    // Splits only at the first colon followed by whitespace, so "TIT2: value=abc" gives TIT2
    // mapped to abc; input without such a separator yields an empty map.
    this
        .split(NON_PRIVATE_FRAME_TOKEN_REGEX, 2)
        .takeIf { it.size == 2 }
        ?.let {
            map[it[0]] = it[1].replaceFirst(PREFIX_FRAME_VALUE_REGEX, "")
        }
    return map
}

private fun decodeId3Frame(bytes: ByteArray): String {
    if (bytes.isEmpty()) {
        return ""
    }

    // the first byte selects the text encoding of the frame
    val type: Byte = bytes[0]
    // Any encoding byte other than the two constants falls back to UTF-16; the encoding byte
    // itself is dropped before decoding.
    val charset = when (type) {
        NOW_ENCODING_BIT_US_ASCII -> Charsets.US_ASCII
        NOW_ENCODING_BIT_UTF8 -> Charsets.UTF_8
        else -> Charsets.UTF_16
    }
    val resultBytes = ByteArray(bytes.size - 1)
    System.arraycopy(bytes, 1, resultBytes, 0, bytes.size - 1)
    return String(resultBytes, charset)
}

private fun decodeUTF8(bytes: ByteArray) = String(bytes, Charsets.UTF_8)

internal fun ByteArray.toNowMeta(id: String): Map<String, String> =
    if (id == "PRIV") {
        decodeId3Frame(this).toPrivateFrameMeta()
    } else {
        decodeUTF8(this).toNonPrivateFrameMeta()
    }

internal fun String.toPrivateFrameMeta(
    valueToken: String = "#VALUE#",
    keyToken: String = "#KEY#"
): Map<String, String> {
    if (this.isEmpty()) {
        return emptyMap()
    }
    val map = mutableMapOf<String, String>()

    // For example, "a#KEY#1#VALUE#b#KEY#2" gives a mapped to 1 and b mapped to 2; a segment with
    // no key token, or with more than one, is dropped.
    return this.split(valueToken).map {
        it.split(keyToken)
            .takeIf { it.size == 2 }
            ?.let {
                Pair(it[0], it[1])
            }
    }.filterNotNull().toMap(map)
}
