/*
 * Resolves the ViewModelStore at call time by asking the producer for an owner each time, so no
 * owner or store is kept.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.top

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class StoreSupplierC(private val ownerProducer: () -> ViewModelStoreOwner): () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
