/*
 * Looks up a ViewModelStore lazily: every invoke calls the owner producer again and reads the
 * store from the owner it returns.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.top

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class StoreSupplierB(private val ownerProducer: () -> ViewModelStoreOwner): () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
