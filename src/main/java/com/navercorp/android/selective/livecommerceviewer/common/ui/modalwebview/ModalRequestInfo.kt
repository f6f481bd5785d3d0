package com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview

import android.content.res.Configuration
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.io.Serializable

/** A page to show in a modal: its address, orientation, heights (ratios of the screen, as text) and how it may move. */
data class ModalRequestInfo(
    val url: String,
    val orientation: Int = Configuration.ORIENTATION_PORTRAIT,
    val ratioInfo: ModalRatioInfo = ModalRatioInfo(),
    val modalType: ModalType = ModalType.DRAGGABLE,
) : Serializable

data class ModalRatioInfo(
    val fullRatio: String = "1.0",
    val expandedRatio: String = "0.98",
    val collapsedRatio: String? = null,
    val initHeight: Int? = null,
    val initRatio: String? = null,
) : Serializable

/** state: the bottom-sheet state the modal opens in. */
enum class ModalType(val state: Int) {
    DRAGGABLE(BottomSheetBehavior.STATE_EXPANDED),
    FIXED(BottomSheetBehavior.STATE_EXPANDED);

    fun isDraggableType() = this == DRAGGABLE
}
