package com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview

/** The fragment that hosts a modal's child pages (ModalChild). */
interface ModalParentFragment
