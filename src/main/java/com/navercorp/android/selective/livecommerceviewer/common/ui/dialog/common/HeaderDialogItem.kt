/*
 * Marker type for header sections, implemented by MessageDialogItem; it adds no members.
 */
package com.navercorp.android.selective.livecommerceviewer.common.ui.dialog.common

interface HeaderDialogItem : DialogSection {
}
