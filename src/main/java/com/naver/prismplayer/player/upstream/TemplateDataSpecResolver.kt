/*
 * Compiles the template once and, on each request, asks getTrackId for the current id. The
 * dataSpec is returned unchanged when the pattern failed to compile, the id is null, the URI has
 * no last path segment, or that segment does not end in .ts or .m4v.
 */
package com.naver.prismplayer.player.upstream

import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.ResolvingDataSource
import com.naver.prismplayer.utils.toUri
import java.util.regex.Pattern

// Rewrites segment URIs (.ts / .m4v) by replacing template matches with the current track id.
internal class TemplateDataSpecResolver(
    template: String,
    private val getTrackId: () -> String?
) : ResolvingDataSource.Resolver {

    /**
     * An invalid regex gives null instead of throwing, which turns rewriting off.
     */
    private val pattern = runCatching {
        Pattern.compile(template, Pattern.CASE_INSENSITIVE)
    }.getOrNull()

    override fun resolveDataSpec(dataSpec: DataSpec): DataSpec {
        val pattern = pattern ?: return dataSpec
        val trackId = getTrackId.invoke() ?: return dataSpec
        return dataSpec.uri?.let<Uri, DataSpec?> { uri ->
            uri.lastPathSegment?.let { lastPathSegment ->
                if (!(lastPathSegment.endsWith(
                        ".ts",
                        ignoreCase = true
                    ) || lastPathSegment.endsWith(".m4v", ignoreCase = true))
                ) return@let dataSpec
                // Matching runs over the whole URI string, query included, and "$" or "\" in
                // trackId act as replacement syntax; for example template "track_\d+" with id
                // "track_3" turns ".../track_1/seg.ts" into ".../track_3/seg.ts".
                val result = pattern.matcher(uri.toString()).replaceAll(trackId)
                return@let dataSpec.withUri(result.toUri())
            }
        } ?: dataSpec
    }
}
