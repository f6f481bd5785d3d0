/*
 * Models a user's chat comment and renders it as styled text. The nickname is colored at the start
 * of the line. When the comment is the viewer's own question, a question icon is placed in front.
 */
package com.navercorp.android.selective.livecommerceviewer.common.livechat.model

import android.content.Context
import android.text.SpannableStringBuilder
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.appendIconSpan
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.colorizeText
import d3.ResourceIds.ColorResourceIds
import d3.ResourceIds.DrawableResourceIds

open class ShoppingLiveUserChatResult(
    commentNo: Long? = null,
    message: String? = "",
    val commentType: String? = "",
    val idNo: String? = "",
    val nickname: String? = ""
) : ShoppingLiveBaseCommentResult(commentNo, message) {

    /**
     * Only the exact type string QUESTION counts; an empty or null type does not.
     */
    private val isQuestion: Boolean
        get() = commentType == "QUESTION"

    private fun isMyQuestion(idNo: String?): Boolean {
        return isQuestion && isMyComment(idNo)
    }

    /**
     * A null userId never matches, even when idNo is also null.
     */
    fun isMyComment(userId: String?): Boolean {
        if (userId == null) return false
        return idNo == userId
    }

    fun makeComment(context: Context, userId: String?): SpannableStringBuilder {
        // Only the nickname is colored: nickname "kim" colors indices 0 to 3 of "kim hello". A
        // null nickname gives an empty range, and a null result falls back to empty text.
        val builder = "$nickname $message".colorizeText(
            colorResId = ColorResourceIds.chatNickname,
            startIndex = 0,
            endIndex = nickname?.length ?: 0
        ) ?: SpannableStringBuilder("")

        // The icon span covers range 0 to 1, the first of the two inserted spaces.
        if (isMyQuestion(userId)) {
            // Leading spaces leave room for the question icon
            return builder.insert(0, "  ").appendIconSpan(
                context,
                DrawableResourceIds.myQuestionIcon,
                0,
                1
            )
        }
        return builder
    }
}
