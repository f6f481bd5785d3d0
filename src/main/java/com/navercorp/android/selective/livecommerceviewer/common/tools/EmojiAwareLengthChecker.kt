package com.navercorp.android.selective.livecommerceviewer.common.tools

import android.widget.EditText
import com.navercorp.android.selective.livecommerceviewer.common.tools.emojis.EmojiUtils
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2

/**
 * 이모지를 처리할 수 있는 문자열 길이 체커(Emoji aware string length checker) for kotlin
 *
 * - 이모지와 일반 문자를 서로 다른 바이트 수로 계산해 EditText 의 입력 길이를 제한한다.
 * - editText 의 변경 이벤트에서 호출한다.
 */

object EmojiAwareLengthChecker {
    private val TAG: String = EmojiAwareLengthChecker::class.java.simpleName

    private const val EMOJI_CHAR_BYTE = 8 // 이모지 1개당 바이트 수

    /**
     * 이모지 바이트 수를 고려한 문자열 길이를 반환한다.
     * (이모지 문자 1개당 8byte로 계산한다)
     *
     * @param str 입력 문자열
     * @param normalCharByte 일반 문자 1개당 바이트 수
     * @return 이모지와 일반 문자열의 바이트 다 고려한 바이트 수
     */
    private fun getByteLength(str: String, normalCharByte: Int = 4): Int {
        // With the defaults, "ab" plus one emoji counts 2*4 + 1*8 = 16, so maxLengthByte is in
        // these units, not characters or UTF-8 bytes.
        val emojiBytes = EMOJI_CHAR_BYTE * EmojiUtils.countEmojis(str)
        // This is the UTF-16 length of the remaining text, so a non-emoji character outside the
        // BMP counts as two characters.
        val strBytes = normalCharByte * EmojiUtils.removeEmojis(str).length
        val consideredEmojiStrLength = emojiBytes + strBytes
        DebugLog.log(TAG, "emojiBytes=$emojiBytes, strBytes=$strBytes, (emojisBytes + strBytes)=$consideredEmojiStrLength")

        // 전체 character 의 길이를 구한다.
        return consideredEmojiStrLength
    }

    /**
     * 비교를 하고자 하는 counter 가 0일 경우
     *
     * @param before
     * @return true / false
     */
    private fun isBeforeZero(before: Int) = before == 0

    /**
     * 입력받은 문자열이 최대 입력값과 동일하면 true, 아니면 false
     *
     * @param str
     * @param maxLengthByte
     * @return
     */
    private fun isLengthEqual(str: String, maxLengthByte: Int) = getByteLength(str) == maxLengthByte

    /**
     * 입력 문자열이 최대 입력값을 넘어서는 경우 true, 아니면 false
     *
     * @param str
     * @param maxLengthByte
     * @return
     */
    private fun isLengthExceeded(str: String, maxLengthByte: Int) = getByteLength(str) > maxLengthByte

    /**
     * set original string, cursor position
     *
     * @param editText
     * @param str
     */
    private fun restoreText(editText: EditText, str: String) {
        // 커서가 끝에 있지 않으면 한 칸 앞 위치를 기억한다.
        val originalSelection = if (editText.selectionStart == editText.text.length) {
            // 0 means "put the cursor at the end", and restoreText treats any value of 0 or less
            // that way.
            0
        } else {
            // A cursor at position 0 or 1 also ends up at the end. A position past the restored
            // text's end is placed at the end of the restored text.
            editText.selectionStart - 1
        }
        DebugLog.log(TAG,
            "editText.selectionStart=" + editText.selectionStart + ", text.length=" + editText.text.length + ", selectionStart=" + originalSelection)

        // 이전 문자열로 변경
        editText.setText(str)

        // selectionStart 가 0보다 크면, selectionStart 를 셋팅 아니면 마지막 포지션 셋팅
        editText.setSelection(if (originalSelection > 0) minOf(originalSelection, editText.text.length) else editText.text.length)
    }

    /**
     * EditText 에서 지정된 max 바이트만큼 문자를 입력할 수 있도록 처리한다.
     *
     * @param editText 문자열 길이를 체크할 EditText
     * @param str 새롭게 입력된 문자열
     * @param maxLengthByte 문자열 길이 최대값
     * @param lastString 바로 이전 문자열값
     * @param before 변경된 문자열 길이
     */
    fun checkMaxLength(editText: EditText, str: String?, maxLengthByte: Int, lastString: String, before: Int) {
        // Null input is ignored without touching the EditText.
        if (str == null) {
            return
        }

        try {
            // before == 0 means nothing was replaced, so an insertion is trimmed to fit. Otherwise
            // an edit that exceeds the limit is rolled back whole.
            if (isBeforeZero(before)) {
                // 이전 문자열이 MAX 값이 아닌 경우에 처리
                if (!isLengthEqual(lastString, maxLengthByte)) {
                    // 입력 문자열을 이모지 단위로 나누어 최대값을 넘기 전까지만 이어 붙인다.
                    var newText = StringBuilder()
                    // Trimming goes by splitByEmoji elements, so each kept element is appended
                    // whole.
                    val textArray = EmojiUtils.splitByEmoji(str)

                    // If every element fits, the loop ends without restoring and the EditText
                    // keeps the new text.
                    for (word in textArray) {
                        val newTextString = newText.toString()

                        val checkString = newTextString + word

                        // 다음 글자를 붙이면 최대값을 넘는 경우
                        if (isLengthExceeded(checkString, maxLengthByte)) {
                            val wordPatternNewTextString = newText.toString()

                            // 최대값을 넘기 전까지의 문자열로 되돌린다.
                            restoreText(editText, wordPatternNewTextString)
                            return
                        }

                        newText.append(word)
                    }
                } else {
                    // 이전 문자열이 MAX 일 경우 이전 문자열로 되돌린다.
                    restoreText(editText, lastString)
                }
            } else {
                // 입력 문자열이 최대값을 넘는 경우 이전 문자열로 되돌린다.
                if (isLengthExceeded(str, maxLengthByte)) {
                    // A replacing edit that stays within the limit is left as typed.
                    restoreText(editText, lastString)
                }
            }
        } catch (e: Throwable) {
            // Any failure, including from setText or setSelection, is logged here and does not
            // propagate out of the text-change handler.
            ViewerLogger2.logError(TAG,
                "StringLengthChecker > checkMaxLength > editText:$editText str:$str, maxLengthByte:$maxLengthByte lastString:$lastString, before:$before",
                e)
        }
    }
}
