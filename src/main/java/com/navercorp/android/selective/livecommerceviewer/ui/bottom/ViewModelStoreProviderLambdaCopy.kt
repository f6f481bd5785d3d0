/*
 * Zero-argument provider that calls the owner producer on each call and returns that owner's
 * ViewModelStore.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.bottom

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class ViewModelStoreProviderLambdaCopy(
    private val ownerProducer: () -> Any?
) : Lambda<ViewModelStore>(0), () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        // If the producer returns something that is not a ViewModelStoreOwner, this cast throws
        // ClassCastException.
        return (this.ownerProducer() as ViewModelStoreOwner).viewModelStore
    }

}
