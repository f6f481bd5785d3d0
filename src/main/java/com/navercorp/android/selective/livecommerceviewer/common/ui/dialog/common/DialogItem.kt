/*
 * Marker type for the sections that a DialogItemGroup can hold as children.
 */
package com.navercorp.android.selective.livecommerceviewer.common.ui.dialog.common

interface DialogItem : DialogSection {
}
