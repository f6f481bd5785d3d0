/*
 * Returns the fragment given at construction, the same instance on every call.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.top

import androidx.fragment.app.Fragment

class FragmentSupplierB(private val fragment: Fragment): () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
