package com.navercorp.android.selective.livecommerceviewer.common.tools.emojis

/**
 * Finds emojis in text. One emoji is a pictograph code point with the modifiers, variation
 * selectors, keycaps and tags that follow it, joined to further pictographs by ZWJ; a pair of
 * regional indicators (a flag) is one emoji too.
 */
object EmojiUtils {
    private const val ZWJ = 0x200D

    private fun isPictograph(c: Int) = c in 0x1F000..0x1FAFF || c in 0x2600..0x27BF || c in 0x2300..0x23FF ||
        c in 0x2B00..0x2BFF || c in 0x2190..0x21FF || c == 0x00A9 || c == 0x00AE || c == 0x2122 || c == 0x3030 ||
        c == 0x303D || c == 0x3297 || c == 0x3299

    private fun isModifier(c: Int) = c == 0xFE0F || c == 0x20E3 || c in 0x1F3FB..0x1F3FF || c in 0xE0020..0xE007F

    private fun isRegionalIndicator(c: Int) = c in 0x1F1E6..0x1F1FF

    /** The text cut into emojis and single other characters, in order. */
    fun splitByEmoji(text: String): List<String> {
        val parts = ArrayList<String>()
        var i = 0
        while (i < text.length) {
            val end = emojiEnd(text, i)
            val next = if (end > i) end else i + Character.charCount(text.codePointAt(i))
            parts.add(text.substring(i, next))
            i = next
        }
        return parts
    }

    /** End index of the emoji starting at start, or start when there is none there. */
    private fun emojiEnd(text: String, start: Int): Int {
        val first = text.codePointAt(start)
        var i = start + Character.charCount(first)
        if (isRegionalIndicator(first)) {
            return if (i < text.length && isRegionalIndicator(text.codePointAt(i))) i + 2 else i
        }
        val keycapBase = first in 0x30..0x39 || first == '#'.code || first == '*'.code
        if (!isPictograph(first) && !(keycapBase && text.indexOf('\u20E3', i) in i..i + 1)) return start
        while (i < text.length) {
            val c = text.codePointAt(i)
            if (isModifier(c)) {
                i += Character.charCount(c)
            } else if (c == ZWJ && i + 1 < text.length && isPictograph(text.codePointAt(i + 1))) {
                i += 1 + Character.charCount(text.codePointAt(i + 1))
            } else {
                break
            }
        }
        return i
    }

    fun countEmojis(text: String): Int = splitByEmoji(text).count { emojiEnd(it, 0) > 0 }

    fun removeEmojis(text: String): String = splitByEmoji(text).filter { emojiEnd(it, 0) == 0 }.joinToString("")
}
