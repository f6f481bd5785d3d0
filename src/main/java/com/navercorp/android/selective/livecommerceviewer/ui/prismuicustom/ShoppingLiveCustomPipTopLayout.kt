/*
 * Inflates pip_top_layout into this ConstraintLayout as soon as it is constructed, attaching the
 * inflated views under it. It adds no behavior of its own beyond that.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.prismuicustom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import resources.ResourceIds
import kotlin.jvm.JvmOverloads

internal class ShoppingLiveCustomPipTopLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(ResourceIds.layout.pip_top_layout, this)
    }
}
