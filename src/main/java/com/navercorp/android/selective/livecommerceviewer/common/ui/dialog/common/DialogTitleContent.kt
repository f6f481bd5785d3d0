/*
 * Marker type for sections used as dialog title content; it adds no members.
 */
package com.navercorp.android.selective.livecommerceviewer.common.ui.dialog.common

interface DialogTitleContent : DialogSection {
}
