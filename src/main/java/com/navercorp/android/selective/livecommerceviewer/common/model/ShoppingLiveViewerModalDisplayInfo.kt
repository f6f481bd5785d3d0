/*
 * Builds the display settings for a modal web view from its request. The extension reads the
 * orientation, ratio data and modal type and packs them into one record, and default ratios for
 * the collapsed, expanded and full views sit alongside it.
 */
package com.navercorp.android.selective.livecommerceviewer.common.model

import com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview.ModalRatioInfo
import com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview.ModalRequestInfo

const val DEFAULT_COLLAPSED_VIEW_RATIO = 0.5f
const val DEFAULT_EXPANDED_VIEW_RATIO = 0.98f
const val DEFAULT_FULL_VIEW_RATIO = 1.0f

/**
 * Missing collapsed and initial ratios become empty strings. The full ratio, expanded ratio and
 * initial height are passed on as they are, and whether the modal can be dragged comes from its
 * modal type.
 */
fun ModalRequestInfo.convertToModalDisplayInfo(): ShoppingLiveViewerModalDisplayInfo =
    ShoppingLiveViewerModalDisplayInfo(
        orientation,
        ratioInfo,
        modalType.state,
        ratioInfo.fullRatio,
        ratioInfo.expandedRatio,
        ratioInfo.collapsedRatio ?: "",
        ratioInfo.initHeight,
        ratioInfo.initRatio ?: "",
        modalType.isDraggableType()
    )

/** How a modal shows: orientation, bottom-sheet state, heights as ratios of the screen (text) and whether it can be dragged. */
data class ShoppingLiveViewerModalDisplayInfo(
    val orientation: Int,
    val ratioInfo: ModalRatioInfo,
    val state: Int,
    val fullRatio: String,
    val expandedRatio: String,
    val collapsedRatio: String,
    val initHeight: Int?,
    val initRatio: String,
    val isDraggable: Boolean,
)
