/*
 * Carries one broadcast's id, title, redirect URL, status, display type, saving and start details.
 * Every field is nullable, so callers must handle any of them being absent.
 */
package com.navercorp.android.selective.livecommerceviewer.common.livechat.model

import livestatus.LiveStatus as ShoppingLiveStatus
import enums.ShoppingLiveDisplayType

data class ShoppingLiveSessionIoBroadcastResult(
    val id: Long?,
    val title: String?,
    val redirectUrl: String?,
    val status: ShoppingLiveStatus?,
    val displayType: ShoppingLiveDisplayType?,
    val videoSaved: Boolean?,
    val expectedStartDate: String?,
    val exposeBrandDay: Boolean?,
    val standByVid: String?,
)
