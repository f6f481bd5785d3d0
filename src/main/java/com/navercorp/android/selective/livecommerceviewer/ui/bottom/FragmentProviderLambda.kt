/*
 * Zero-argument provider that returns the Fragment given at construction on every call.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.bottom

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

class FragmentProviderLambda(
    private val fragment: Fragment
) : Lambda<Fragment>(0), () -> Fragment {

    override fun invoke(): Fragment {
        return this.fragment
    }

}
