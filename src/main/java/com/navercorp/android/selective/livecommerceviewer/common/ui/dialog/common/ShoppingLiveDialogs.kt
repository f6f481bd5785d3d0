/*
 * Builds every shopping live dialog on CommonDialog.Builder, choosing texts from string resources
 * and passing button clicks back to caller lambdas. The create functions return the built
 * CommonDialog for the caller to show, while showErrorDialog and showDialog build the dialog and
 * show it on the given FragmentManager at once. The two notification dialogs read checkbox results
 * by comparing each item's option text with the same localized labels used to add the items, so a
 * label and its match must come from the same string resource.
 */
package com.navercorp.android.selective.livecommerceviewer.common.ui.dialog.common

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.navercorp.android.selective.livecommerceviewer.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerError
import resources.R

/**
 * 쇼핑라이브에서 사용하는 Dialog, Dialog Fragment
 */
internal object ShoppingLiveDialogs {

    /**
     * 채널 팔로우 취소시 Dialog 를 생성한다.
     *
     * @param context [Context]
     * @param channelImageUrl 채널 썸네일 이미지 URL
     * @param channelName 채널명
     * @param channelLinkUrl 채널 상세 URL
     * @param smartStore 안내 문구 선택에 사용되는 값
     * @param onClickChannel 채널 링크 클릭 리스너
     * @param onNegativeClickListener 취소 버튼 클릭 시 callback
     * @param onPositiveClickListener 팔로우 취소 버튼 클릭 시 callback
     */
    fun createChannelDialog(
        context: Context,
        channelImageUrl: String?,
        channelName: String?,
        channelLinkUrl: String?,
        smartStore: Boolean,
        onClickChannel: (url: String) -> Unit,
        onNegativeClickListener: (() -> Unit)? = null,
        onPositiveClickListener: () -> Unit,
    ): CommonDialog {
        // Uses a channel header, and a null image URL or channel name is passed to the builder as
        // an empty string.
        return CommonDialog.Builder()
            .setHeaderType(CommonDialog.Builder.HeaderType.CHANNEL)
            .setChannelImageUrl(channelImageUrl.orEmpty())
            .setTitle(channelName.orEmpty())
            .setChannelLink(true) {
                // The URL is handed to onClickChannel when the link is clicked, so a null
                // channelLinkUrl reaches the callback as an empty string.
                onClickChannel(channelLinkUrl.orEmpty())
            }
            .apply {
                val unSubscribeMessage = context.getString(R.string.sal_unsubscribe_channel_info)
                setBody(unSubscribeMessage)
                // smartStore only picks the notice text: true gives the coupon notice and false
                // gives the default notice, while the body is the same either way.
                setNotice(context.getString(if (smartStore) {
                    R.string.sal_unsubscribe_channel_notice_coupon
                } else {
                    R.string.sal_unsubscribe_channel_notice_default
                }))
            }
            .setButtonType(CommonDialog.Builder.ButtonType.DOUBLE)
            .setNegativeButton(R.string.sal_unsubscribe_channel_cancel) { _, _ ->
                onNegativeClickListener?.invoke()
            }
            .setPositiveButton(R.string.sal_unsubscribe) { _, _ ->
                onPositiveClickListener()
            }
            .build()
    }

    /**
     * 채널 구독 시 Dialog 를 생성한다.
     *
     * @param context [Context]
     * @param onPositiveClickListener 구독하기 클릭 시 callback
     */
    fun createSubscribeDialog(
        context: Context,
        onPositiveClickListener: (Boolean, Boolean) -> Unit,
    ): CommonDialog {
        // Uses a plain header with no channel image or link, and returns both notification choices
        // to the caller as two booleans.
        return CommonDialog.Builder()
            .setHeaderType(CommonDialog.Builder.HeaderType.DEFAULT)
            .setTitle(context.getString(R.string.sal_subscribe_channel))
            .setBody(context.getString(R.string.sal_subscribe_channel_info))
            .setNotice(context.getString(R.string.sal_subscribe_channel_notice))
            .apply {
                // These labels are kept as locals because the positive button later finds which
                // choice an item is by string equality against these exact values.
                val selectSmartNotification = context.getString(R.string.sal_subscribe_channel_smart_notification)
                val selectNightNotification = context.getString(R.string.sal_subscribe_channel_night_notification)
                setSelectionType(CommonDialog.Builder.SelectionType.MULTI_SELECT)
                addCheckboxItem(selectSmartNotification, true)
                addCheckboxItem(selectNightNotification)
                setButtonType(CommonDialog.Builder.ButtonType.DOUBLE)
                // Cancel only dismisses here and tells the caller nothing, unlike
                // createChannelNotificationDialog, which runs onNegativeClickListener first.
                setNegativeButton(R.string.sal_cancel) { _, resultDialog ->
                    resultDialog.dismiss()
                }
                // If checkboxItems is null, the handler returns before onPositiveClickListener, so
                // the caller gets no result at all.
                setPositiveButton(R.string.sal_subscribe_channel2) { _, resultDialog ->
                    val items = resultDialog.checkboxItems ?: return@setPositiveButton

                    // Both flags start false, so a label that is not found stays false, and text
                    // matching neither label is ignored.
                    var isNightNotification = false
                    var isDeliverNotification = false
                    items.forEach {
                        when (it.getOptionText()) {
                            selectNightNotification -> isNightNotification = true
                            selectSmartNotification -> isDeliverNotification = true
                            else -> { /* 할 일 없음 */ }
                        }
                    }
                    // The argument order is night first, then smart, the reverse of the order the
                    // items were added. For example, if only the night label is found, the call is
                    // (true, false).
                    onPositiveClickListener(isNightNotification, isDeliverNotification)
                }
            }
            .build()
    }

    /**
     * 채널 알림을 설정하는 Dialog 를 만든다.
     *
     * @param context [Context]
     * @param channelImageUrl 채널 프로필 이미지 URL
     * @param channelName 채널명
     * @param channelLinkUrl 채널 링크 URL
     * @param issueCoupon 발급된 쿠폰 유무
     * @param smartStore 알림 선택 메시지 선택에 사용되는 값
     * @param onClickChannel 채널 링크 클릭 리스너
     * @param onNegativeClickListener 알림설정 Dialog 취소 버튼 클릭 시 리스너
     * @param onPositiveClickListener 알림설정 Dialog '알림설정' 버튼 클릭시 리스너
     * @param onOptionItemClickListener 체크박스 클릭 리스너
     * @return [CommonDialog]
     */
    fun createChannelNotificationDialog(
        context: Context,
        channelImageUrl: String?,
        channelName: String?,
        channelLinkUrl: String?,
        issueCoupon: Boolean,
        smartStore: Boolean,
        onClickChannel: (url: String) -> Unit,
        onNegativeClickListener: (() -> Unit)? = null,
        onPositiveClickListener: (nightAccepted: Boolean, smartNotiAccepted: Boolean, issueCoupon: Boolean) -> Unit,
        onOptionItemClickListener: ((Boolean) -> Unit)? = null,
    ): CommonDialog {
        // Combines the channel header of createChannelDialog with the checkbox flow of
        // createSubscribeDialog, and forwards raw checkbox clicks through
        // onOptionItemClickListener when it is given.
        return CommonDialog.Builder()
            .setHeaderType(CommonDialog.Builder.HeaderType.CHANNEL)
            .setChannelImageUrl(channelImageUrl.orEmpty())
            .setTitle(channelName.orEmpty())
            .setChannelLink(true) { onClickChannel(channelLinkUrl.orEmpty()) }
            .setOnOptionItemClick(onOptionItemClickListener)
            .apply {
                // 알림 선택 메시지
                val selectAlarmTypeMessage = context.getString(if (issueCoupon) {
                    // issueCoupon wins over smartStore. If both are true, the coupon message is
                    // used, and the default message appears only when both are false.
                    R.string.sal_mes_select_coupon_notification
                } else if (smartStore) {
                    R.string.sal_mes_select_smart_notification
                } else {
                    R.string.sal_mes_select_default_notification
                })
                setBody(selectAlarmTypeMessage)

                // 추가 안내 문구
                if (issueCoupon || smartStore) {
                    // The same precedence applies: the coupon ending notice whenever issueCoupon
                    // is true, otherwise the store order notice.
                    val noticeMessage =
                        context.getString(if (issueCoupon) R.string.sal_mes_select_notification_ending_coupon
                        else R.string.sal_mes_select_notification_store_order)
                    setNotice(noticeMessage)
                }

                // 선택 항목
                val selectSmartNotification = context.getString(R.string.sal_subscribe_channel_smart_notification)
                val selectNightNotification = context.getString(R.string.sal_subscribe_channel_night_notification)
                setSelectionType(CommonDialog.Builder.SelectionType.MULTI_SELECT)
                addCheckboxItem(selectSmartNotification, true)
                addCheckboxItem(selectNightNotification)
                setButtonType(CommonDialog.Builder.ButtonType.DOUBLE)
                // The caller's listener runs before the dismiss, so it sees the dialog still open.
                setNegativeButton(R.string.sal_cancel) { _, resultDialog ->
                    onNegativeClickListener?.invoke()
                    resultDialog.dismiss()
                }
                // A null checkboxItems skips the callback, as in createSubscribeDialog.
                setPositiveButton(R.string.sal_subscribe_channel2) { _, resultDialog ->
                    val items = resultDialog.checkboxItems ?: return@setPositiveButton

                    var isNightNotification = false
                    var isDeliverNotification = false
                    items.forEach {
                        when (it.getOptionText()) {
                            selectNightNotification -> isNightNotification = true
                            selectSmartNotification -> isDeliverNotification = true
                            else -> { /* 할 일 없음 */ }
                        }
                    }
                    // issueCoupon is passed through unchanged from the parameter, not read from
                    // the dialog, so the caller learns which body variant was shown.
                    onPositiveClickListener(isNightNotification, isDeliverNotification, issueCoupon)
                }
            }
            .build()
    }

    /**
     * Viewer 서버 오류를 전달받아 Error Dialog Fragment 를 보여준다
     *
     * @param fragmentManager [FragmentManager]
     * @param error 오류 정보
     * @param onNegativeClickListener 닫기 버튼 클릭 리스너
     * @param onPositiveClickListener 확인 버튼 클릭 리스너
     */
    fun showErrorDialog(
        fragmentManager: FragmentManager,
        error: ShoppingLiveViewerError,
        onNegativeClickListener: () -> Unit,
        onPositiveClickListener: () -> Unit,
    ) {
        // With no error info, nothing is shown and neither listener is ever called.
        val info = error.info ?: return
        val commonDialog = CommonDialog.Builder()
            .setTitle(info.title)
            .apply {
                // A null subBody picks the single-body layout. Any non-null subBody, even an empty
                // one, uses the two-part body.
                if (info.subBody == null) {
                    setBody(info.body)
                } else {
                    setBodyAndSubBody(info.body, info.subBody)
                }

                // With retry, confirm runs onPositiveClickListener and close runs
                // onNegativeClickListener. Without retry there is one confirm button, and
                // onNegativeClickListener can never fire.
                if (info.hasRetryButton) {
                    setButtonType(CommonDialog.Builder.ButtonType.DOUBLE)
                        .setConfirmButton { _, _ ->
                            onPositiveClickListener()
                        }
                        .setNegativeButton(R.string.sal_close) { _, _ ->
                            onNegativeClickListener()
                        }
                } else {
                    setButtonType(CommonDialog.Builder.ButtonType.SINGLE)
                        .setConfirmButton { _, _ ->
                            onPositiveClickListener()
                        }
                }
            }
            .build()
        // The dialog is shown right away, so the fragmentManager must be able to accept a new
        // dialog at this point.
        commonDialog.show(fragmentManager)
    }

    /**
     * 시스템성 Alert Dialog 를 보여준다.
     *
     * @param fragmentManger [FragmentManager]
     * @param onPositiveClickListener 버튼 클릭 리스너
     */
    fun showDefaultDialog(
        fragmentManger: FragmentManager,
        onPositiveClickListener: () -> Unit,
    ) {
        // Passes the default message text itself, so the equality check in showDialog matches and
        // the server error icon is shown.
        showDialog(fragmentManger, ResourceUtils.getString(R.string.sal_dialog_default_message), onPositiveClickListener)
    }

    /**
     * Shows a single-button dialog with the default title. A null bodyText falls back to the
     * default message.
     */
    fun showDialog(
        fragmentManger: FragmentManager,
        bodyText: String?,
        onPositiveClickListener: () -> Unit,
    ) {
        // Fetched once and used both as the fallback and as the comparison value for the icon
        // check below.
        val defaultBodyText = ResourceUtils.getString(R.string.sal_dialog_default_message)
        val body = bodyText ?: defaultBodyText
        val commonDialog = CommonDialog.Builder()
            .setTitleRes(R.string.sal_dialog_default_title)
            .apply {
                setBody(body)
                // This button type is set before the positive button and setButtonLayout, and all
                // three are applied to the same builder inside apply.
                setButtonType(CommonDialog.Builder.ButtonType.SINGLE_CONTAINED_CLOSE)
                setPositiveButton(R.string.sal_dialog_default_button) { _, _ -> onPositiveClickListener() }
                setButtonLayout()
                // 기본 문구일 때만 아이콘을 표시한다
                if (body == defaultBodyText) {
                    setIcon(R.drawable.ic_error_server_2, 6)
                }
            }
            .build()
        // Like showErrorDialog, the dialog is shown here and not returned, so the caller keeps no
        // reference to dismiss it.
        commonDialog.show(fragmentManger)
    }
}
