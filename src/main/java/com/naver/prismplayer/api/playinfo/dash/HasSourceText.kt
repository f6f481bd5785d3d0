/*
 * Predicate that keeps only subtitles whose source has a text.
 */
package com.naver.prismplayer.api.playinfo.dash

internal object HasSourceText : Function1<Subtitle, Boolean> {
    override fun invoke(subtitle: Subtitle): Boolean {
        return subtitle.source?.text != null
    }
}
