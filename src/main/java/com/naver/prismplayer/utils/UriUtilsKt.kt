package com.naver.prismplayer.utils

import android.net.Uri

fun String.toUri(): Uri = Uri.parse(this)

fun parse(uri: String): Uri = Uri.parse(uri)

fun Uri.rebuild(block: Uri.Builder.() -> Unit): Uri = buildUpon().apply(block).build()

fun Uri.addUrlParameters(vararg params: Pair<String, String>): Uri =
    buildUpon().apply { params.forEach { (k, v) -> appendQueryParameter(k, v) } }.build()

object UriUtils {
    private val locationBuffer = IntArray(2)
    fun obtainLocationBuffer(): IntArray = locationBuffer
    fun findCommonAncestor(v1: android.view.View, v2: android.view.View): android.view.View? =
        AncestorFinder(v1, object : kotlin.jvm.functions.Function1<android.view.View, Boolean> {
            override fun invoke(ancestor: android.view.View) = AncestorFinder(v2, SameViewMatcher(ancestor)) != null
        })
    fun getOffsetInAncestor(view: android.view.View, ancestor: android.view.View, point: android.graphics.Point) =
        IntArray(2).also { OffsetAccumulator(view, ancestor, it) }.let { point.set(it[0], it[1]) }
    fun toUri(uri: String): Uri = Uri.parse(uri)
    /** Bits per second of [kbps] kilobits per second. */
    fun toBitrate(kbps: Int): Int = kbps * 1000
    fun normalizeExtension(ext: String): String? = ext.trim().lowercase().takeIf { it.isNotEmpty() }
    fun fileToUri(file: java.io.File): Uri = Uri.fromFile(file)
    fun stringToUri(uri: String?): Uri = if (uri.isNullOrEmpty()) Uri.EMPTY else Uri.parse(uri)
    fun normalize(value: String): String = value.trim().uppercase()
    fun normalizeCodec(codec: String): String = codec.trim().lowercase()
    fun normalizeRegion(region: String): String = region.trim().lowercase()
    fun isEnclosedBy(value: String, start: String, end: String) = value.startsWith(start) && value.endsWith(end)
    fun buildUpon(uri: Uri, block: Uri.Builder.() -> Unit): Uri = uri.rebuild(block)
    /** Runs [block] for each live track that has a path, with the path as a Uri. */
    fun forEachTrack(tracks: List<com.naver.prismplayer.api.live.Live.Track>, block: (Uri, com.naver.prismplayer.api.live.Live.Track) -> Unit) =
        tracks.forEach { track -> track.path?.let { block(toUri(it), track) } }
}

/** Gzips the text and gives it back as Base64. */
fun compressString(text: String): String {
    val out = java.io.ByteArrayOutputStream()
    java.util.zip.GZIPOutputStream(out).use { it.write(text.toByteArray()) }
    return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP)
}

fun Uri.Builder.appendParam(key: String, value: String?): Uri.Builder = appendQueryParameter(key, value)

fun Uri.Builder.appendParams(vararg params: Pair<String, String?>): Uri.Builder = apply { params.forEach { (key, value) -> appendQueryParameter(key, value) } }
