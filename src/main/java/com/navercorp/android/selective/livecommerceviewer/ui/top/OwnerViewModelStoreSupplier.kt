/*
 * Supplies a ViewModelStore on demand; each call runs the owner producer anew and returns that
 * owner's store, caching nothing.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.top

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelStoreSupplier(private val ownerProducer: () -> ViewModelStoreOwner): () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
