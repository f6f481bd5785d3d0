/*
 * Builds a MediaText with id text_<index> from a subtitle, turning its language tag into locale
 * fields and taking the variant and display name from its creator. The subtitle must have source
 * text, since source and text are dereferenced with !!.
 */
package com.naver.prismplayer.api.playinfo.dash

import com.naver.prismplayer.MediaText
import com.naver.prismplayer.utils.LocaleInfo
import com.naver.prismplayer.utils.UriUtils

internal object ToSubtitleTrack : Function2<Int, Subtitle, MediaText> {
    override fun invoke(index: Int, subtitle: Subtitle): MediaText {
        val localeInfo = subtitle.lang.run {
            when {
                // "ko-KR" goes to LocaleInfo.of as ko and KR. Only the first two parts are used,
                // so "zh-Hant-TW" gives zh and Hant. Null or undashed tags go to LocaleInfo.parse.
                this != null && this.contains("-") -> this.split("-").let { LocaleInfo.of(it[0], it[1]) }
                else -> LocaleInfo.parse(this)
            }
        }
        return MediaText("text_${index}",
                uri = UriUtils.toUri(subtitle.source!!.text!!),
                language = localeInfo?.locale?.language,
                country = localeInfo?.locale?.country,
                localeName = localeInfo?.locale?.toString(),
                code = localeInfo?.code,
                variant = subtitle.creator?.type,
                displayName = subtitle.creator?.name,
                label = localeInfo?.label)
    }
}
