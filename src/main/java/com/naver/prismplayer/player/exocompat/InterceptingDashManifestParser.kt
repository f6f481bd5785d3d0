/*
 * Parses a DASH manifest with the base parser, then passes the parsed manifest through
 * applyInterceptors with the optional interceptor list and returns that result.
 */
package com.naver.prismplayer.player.exocompat

import android.net.Uri
import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser
import com.google.android.exoplayer2.upstream.ParsingLoadable
import java.io.InputStream

class InterceptingDashManifestParser(
    private val baseParser: ParsingLoadable.Parser<DashManifest> = DashManifestParser(),
    private val interceptors: List<(DashManifest) -> DashManifest>? = null
) : ParsingLoadable.Parser<DashManifest> {

    override fun parse(uri: Uri, inputStream: InputStream): DashManifest {
        // Any exception thrown by the base parser propagates, and the interceptors are not
        // applied.
        val manifest = baseParser.parse(uri, inputStream)
        return manifest.applyInterceptors(interceptors)
    }
}
