package com.naver.prismplayer.utils

import java.util.Locale

/** A parsed language tag. */
class LocaleInfo(val locale: Locale) {
    val displayName: String get() = locale.getDisplayName(locale)
    val variant: String? get() = locale.variant.ifEmpty { null }
    val label: String get() = displayName
    /** The locale's language tag ("ko-KR") and its name in English, shown under [label]. */
    val code: String get() = locale.toLanguageTag()
    val subLabel: String get() = locale.getDisplayName(Locale.ENGLISH)

    companion object {
        fun of(language: String?, country: String?): LocaleInfo? = parse(listOfNotNull(language, country).joinToString("-"))
        fun parse(language: String?): LocaleInfo? = language?.takeIf { it.isNotBlank() }
            ?.let { Locale.forLanguageTag(it.replace('_', '-')) }
            ?.takeIf { it.language.isNotEmpty() }
            ?.let { LocaleInfo(it) }

        fun normalize(language: String): String = parse(language)?.locale?.toLanguageTag() ?: language
    }
}
