package com.navercorp.android.selective.livecommerceviewer.common.tools

/** EventBus events of picture-in-picture. */
object PipEvents {
    class PipShowFullViewerEvent

    class PipCloseEvent
}
