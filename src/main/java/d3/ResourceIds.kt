package d3

import resources.R

/** The chat colours and icons the live chat models read, under the names they use. */
object ResourceIds {
    object ColorResourceIds {
        val chatNickname = R.color.chat_nickname
        val sessionIoNoticePrimary = R.color.session_io_notice_primary
        val sessionIoNoticeSecondary = R.color.session_io_notice_secondary
        val sessionIoNoticeTertiary = R.color.session_io_notice_tertiary
    }

    object DrawableResourceIds {
        val myQuestionIcon = R.drawable.my_question_icon
    }
}
