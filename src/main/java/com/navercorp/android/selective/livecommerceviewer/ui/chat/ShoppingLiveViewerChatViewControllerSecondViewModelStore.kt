/*
 * Function value returning a ViewModelStore; the owner producer runs again on every call, so
 * nothing is cached here.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.chat

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ShoppingLiveViewerChatViewControllerSecondViewModelStore(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
