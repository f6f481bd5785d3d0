/*
 * Supplies the fragment passed in when built, returning that one instance on each call.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.top

import androidx.fragment.app.Fragment

class OwnerFragmentSupplier(private val fragment: Fragment): () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
