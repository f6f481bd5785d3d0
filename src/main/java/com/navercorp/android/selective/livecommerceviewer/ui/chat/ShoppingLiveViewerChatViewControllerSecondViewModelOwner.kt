/*
 * Function value that returns the fragment it was built with, unchanged, on each call.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.chat

import androidx.fragment.app.Fragment

class ShoppingLiveViewerChatViewControllerSecondViewModelOwner(
    private val fragment: Fragment
) : () -> Fragment {

    override fun invoke(): Fragment {
        return fragment
    }
}
