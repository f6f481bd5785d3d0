/*
 * Positive-styled dialog button that passes an optional dialog, label and click callback straight
 * to PositiveDialogButton. A DialogButtonGroup whose first button is one of these shows its top
 * border.
 */
package com.navercorp.android.selective.livecommerceviewer.common.ui.dialog.common

import android.view.View
import com.navercorp.android.selective.livecommerceviewer.common.tools.utils.ResourceUtils

class PositiveDialogButtonItem(
    dialog: CommonDialog? = null,
    positiveButtonText: String? = null,
    onClickPositiveButton: ((view: View, dialog: CommonDialog) -> Unit)? = null,
) : PositiveDialogButton(
    dialog = dialog,
    positiveButtonText = positiveButtonText,
    onClickPositiveButton = onClickPositiveButton,
) {

    /**
     * Resource-id variant: the label is looked up once through ResourceUtils.getString, and the
     * dialog must be non-null.
     */
    constructor(
        dialog: CommonDialog,
        positiveButtonTextResId: Int,
        onClickPositiveButton: ((view: View, dialog: CommonDialog) -> Unit)?,
    ) : this(
        dialog = dialog,
        positiveButtonText = ResourceUtils.getString(positiveButtonTextResId),
        onClickPositiveButton = onClickPositiveButton,
    )
}
