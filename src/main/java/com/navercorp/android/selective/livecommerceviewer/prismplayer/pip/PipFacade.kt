/*
 * Routes the two ways out of picture-in-picture through one static entry point. Each helper checks
 * PipManager.isPipSupported() and picks a path: on the supported path it calls PipManager or posts
 * a PipEvents event on EventBus; otherwise it posts the close event or starts the root viewer
 * activity. No state is kept between calls.
 */
package com.navercorp.android.selective.livecommerceviewer.prismplayer.pip

import android.content.Context
import com.navercorp.android.selective.livecommerceviewer.common.tools.EventBus
import com.navercorp.android.selective.livecommerceviewer.common.tools.PipEvents
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.manager.PipManager
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2
import com.navercorp.android.selective.livecommerceviewer.ui.ShoppingLiveViewerRootActivity

class PipFacade {

    companion object {
        private val TAG = PipFacade::class.java.simpleName

        /**
         * PiP 종료 이벤트를 보낸다.
         */
        fun dispatchCloseEvent() {
            EventBus.post(PipEvents.PipCloseEvent())
        }

        /**
         * PiP 를 종료한다. PiP 가 지원되지 않으면 종료 이벤트를 보낸다.
         */
        fun finishPip(context: Context, requestServiceForLog: String) {
            // requestServiceForLog is used only in this debug log, to record which caller asked
            // for the close.
            ViewerLogger2.logDebug(TAG, "finishShoppingLiveViewerPip() > 호출부 = $requestServiceForLog")
            if (PipManager.isPipSupported()) {
                PipManager.finishPip(context)
            } else {
                // Without support there is no manager-driven PiP to finish, so subscribers of
                // PipCloseEvent must do the teardown.
                dispatchCloseEvent()
            }
        }

        /**
         * 풀플레이어로 돌아간다 (PiP 가 지원되면 이벤트를 보내고, 아니면 액티비티를 시작한다)
         */
        fun showFullViewer(context: Context) {
            ViewerLogger2.logDebug(TAG, "showShoppingLiveFullViewer()")
            if (PipManager.isPipSupported()) {
                // Here the full viewer is reached by whichever subscriber handles the event; only
                // the unsupported path opens the activity directly.
                EventBus.post(PipEvents.PipShowFullViewerEvent())
            } else {
                ShoppingLiveViewerRootActivity.startPipActivity(context)
            }
        }
    }
}
