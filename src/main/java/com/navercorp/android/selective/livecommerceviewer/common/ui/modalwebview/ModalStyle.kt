package com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview

/** The look a modal child is shown with (expanded, collapsed, hidden). */
class ModalStyle
