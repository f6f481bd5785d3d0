/*
 * Returns the fragment supplied at construction, always the same instance, whenever this function
 * is called.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.top

import androidx.fragment.app.Fragment

class ViewModelFragmentSupplier(private val fragment: Fragment): () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
