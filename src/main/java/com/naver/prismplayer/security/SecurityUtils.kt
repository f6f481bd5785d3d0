package com.naver.prismplayer.security

import android.net.Uri

/** Download links: the file's checksum rides in the link's fragment. */
object SecurityUtils {
    fun buildDownloadUri(source: String, md5: String?): Uri? =
        Uri.parse(source).takeIf { it.scheme != null }?.let { if (md5 == null) it else it.buildUpon().fragment(md5).build() }

    /** A download link as (link without checksum, checksum or null). */
    fun splitUri(uri: Uri): Pair<String, String?> = uri.buildUpon().fragment(null).build().toString() to uri.fragment
}
