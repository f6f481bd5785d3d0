/*
 * Merges a newly received promotion result into the view model's stored promotions and refreshes
 * the bottom controller's promotion state. A PROGRESS status also opens a promotion-start popup
 * layer, built from the viewer's id, before the merge.
 */
package com.navercorp.android.selective.livecommerceviewer.ui

import com.navercorp.android.selective.livecommerceviewer.api.ApiEndpoints
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLivePopupLayer
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLivePromotionDataResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLivePromotionStatus
import com.navercorp.android.selective.livecommerceviewer.model.result.isPromotionProgress
import com.navercorp.android.selective.livecommerceviewer.model.result.updatePromotionResult

internal suspend fun updatePromotionCoroutine(
    result: ShoppingLivePromotionDataResult?,
    model: ShoppingLiveViewerViewModel
) {
    if (result?.status == ShoppingLivePromotionStatus.PROGRESS) {
        val url = ApiEndpoints.getPromotionUrl(model.viewerInfo.viewerId)
        model.popupLayerLiveData.value = ShoppingLivePopupLayer.PromotionStart(url = url)
    }
    // This is set to true on every call, even when the merge below yields nothing.
    model.promotionUpdatingLiveData.value = true

    // A null merge result leaves promotionsResult and the bottom controller unchanged.
    val updatedResult = model.promotionsResult.updatePromotionResult(result)
    if (updatedResult != null) {
        // The previous value is kept so that isFirstEventAdded can compare the new result against
        // it; that comparison is passed on as the animated flag.
        val beforeResult = model.promotionsResult
        model.promotionsResult = updatedResult

        val isPromotionAdded = model.promotionsResult?.isFirstEventAdded(beforeResult)
        model.bottomController?.updatePromotionState(
            enable = false,
            bottomStatus = model.getBottomStatus(model.viewerStatusLiveData.value),
            hasEvent = result.isPromotionProgress(),
            animated = isPromotionAdded
        )
    }
}
