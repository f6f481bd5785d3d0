/*
 * Models a session notice chat entry that carries an id, a deletion flag and a notice type. Each
 * instance gets a display color from three theme colors. The entry tells whether it should open a
 * maintenance popup or a layer popup.
 */
package com.navercorp.android.selective.livecommerceviewer.common.livechat.model

import androidx.annotation.ColorInt
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.removeLineBreaks
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.trimWhitespace
import com.navercorp.android.selective.livecommerceviewer.common.tools.utils.ResourceUtils
import d3.ResourceIds.ColorResourceIds
import kotlin.random.Random

class ShoppingLiveSessionIoNoticeResult(
    message: String = "",
    val id: Int? = -1,
    val deleted: Boolean? = false,
    val noticeType: ShoppingLiveNoticeType? = null
) : ShoppingLiveBaseCommentResult(message = message) {

    /**
     * The three colors are resolved through ResourceUtils each time an instance is built.
     */
    private val colors = arrayListOf<Int>(
        ResourceUtils.getColor(ColorResourceIds.sessionIoNoticePrimary),
        ResourceUtils.getColor(ColorResourceIds.sessionIoNoticeSecondary),
        ResourceUtils.getColor(ColorResourceIds.sessionIoNoticeTertiary)
    )

    // One of the notice colors, picked at random for each instance
    @ColorInt
    val color: Int = colors[Random(System.currentTimeMillis()).nextInt(colors.size)]

    /**
     * Returns null when the message is null; otherwise whitespace is trimmed first, then line
     * breaks are removed.
     */
    fun getTrimmedMessage(): String? = message?.trimWhitespace()?.removeLineBreaks()

    /**
     * A null deleted flag counts as not false, so the popup is not shown, the same as for a
     * deleted notice.
     */
    fun isShowMaintenancePopupLayer(): Boolean =
        noticeType == ShoppingLiveNoticeType.MAINTENANCE && deleted == false

    fun isShowPopupLayer(): Boolean =
        noticeType == ShoppingLiveNoticeType.LAYER && deleted == false
}
