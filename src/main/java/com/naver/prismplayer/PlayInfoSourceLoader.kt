/*
 * Turns a PlayInfoSource into Media by calling the loadMedia extension that matches its play
 * info's type, either PlayInfo or MPD.
 */
package com.naver.prismplayer

import com.naver.prismplayer.api.playinfo.PlayInfo
import com.naver.prismplayer.api.playinfo.dash.MPD
import com.naver.prismplayer.api.playinfo.dash.loadMedia
import io.reactivex.Single

class PlayInfoSourceLoader : MediaLoader {
    /**
     * A non-PlayInfoSource gets the unsupported result. A PlayInfoSource whose play info is
     * neither type gets an error Single with a message, so the two cases fail differently.
     */
    override fun load(
            source: MediaSource,
            param: MediaLoader.LoadParams
    ): Single<Media> = when (source) {
        is PlayInfoSource -> when (val playInfo = source.playInfo) {
            // The leading time argument keeps its default value
            is PlayInfo -> playInfo.loadMedia(
                    apiStage = source.preferences,
                    region = source.options
            )
            is MPD -> playInfo.loadMedia(
                    source.preferences,
                    source.options
            )
            else -> MediaLoader.error("Unsupported PlayInfo Type")
        }
        else -> MediaLoader.unsupported()
    }
}
