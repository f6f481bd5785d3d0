/*
 * Hands back the fragment captured at construction unchanged each time it is invoked.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.top

import androidx.fragment.app.Fragment

class FragmentSupplierC(private val fragment: Fragment): () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
