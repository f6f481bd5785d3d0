/*
 * Parses the trimmed text of a TextMediaSource and wraps the result in another source for the base
 * loader. Text between angle brackets is read as an MPD document, and text between braces is read
 * as JSON live or play info. A parse that yields nothing gives the unsupported result instead of
 * an error, as does text of neither form and any non-text source.
 */
package com.naver.prismplayer

import com.naver.prismplayer.api.live.Live
import com.naver.prismplayer.api.playinfo.PlayInfo
import com.naver.prismplayer.api.playinfo.dash.MPDParser
import com.naver.prismplayer.utils.UriUtils
import io.reactivex.Single

class TextSourceLoader(
        private val baseLoader: MediaLoader
) : MediaLoader {
    override fun load(
            source: MediaSource,
            param: MediaLoader.LoadParams
    ): Single<Media> = when (source) {
        is TextMediaSource -> {
            // The enclosing checks below look at this trimmed value, so whitespace or newlines
            // around a document do not stop it from matching.
            val value = (source.text as CharSequence).trim().toString()
            when {
                // An MPD document given as XML text
                UriUtils.isEnclosedBy(value, "<", ">") -> {
                    // A null parse result becomes unsupported rather than an error. The MPD keeps
                    // the id, preferences and options of the text source.
                    MPDParser().parse("", value)?.let { mpd ->
                        baseLoader.load(
                                PlayInfoSource(
                                        mpd,
                                        source.id,
                                        source.preferences,
                                        source.options
                                ),
                                param
                        )
                    } ?: MediaLoader.unsupported()
                }

                // A JSON play info, either live or vod
                UriUtils.isEnclosedBy(value, "{", "}") -> {
                    // This is a plain substring test, so JSON that contains either key name
                    // anywhere, even inside a string value, is treated as live info.
                    if (value.contains("streamSeq") || value.contains("liveId")) {
                        // Unlike the play info branches, the LiveSource is built without the text
                        // source's id.
                        Live.playInfoOf(value)?.let { liveInfo ->
                            baseLoader.load(
                                    LiveSource(
                                            liveInfo,
                                            apiStage = source.preferences,
                                            region = source.options
                                    ),
                                    param
                            )
                        } ?: MediaLoader.unsupported()
                    } else {
                        // Only the first play info parsed from the text is loaded, and an empty
                        // result list gives the unsupported result.
                        PlayInfo.from(value).getOrNull(0)?.let { playInfo ->
                            baseLoader.load(
                                    PlayInfoSource(
                                            playInfo,
                                            source.id,
                                            source.preferences,
                                            source.options
                                    ),
                                    param
                            )
                        } ?: MediaLoader.unsupported()
                    }
                }
                else -> MediaLoader.unsupported()
            }
        }

        else -> MediaLoader.unsupported()
    }
}
