/*
 * Loads a clip and its playback info before the viewer starts, then reports the outcome through a
 * BeforeStartingCallback. start first checks the network and then requests the clip by clipId. If
 * the clip has a vid, it requests the HLS play info for that vid and merges its playBack into a
 * copy of the clip. applyIoMainFlowable schedules the chain, and the subscription is added to the
 * shared CompositeDisposable, so disposing that cancels the chain. On success the base start runs
 * before onClipSuccess, and any failure ends in onClipError.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.startingpoint

import com.navercorp.android.selective.livecommerceviewer.common.tools.ConnectionUtils
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.addTo
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.applyIoMainFlowable
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveClipResult
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveVideoPlayBackResult
import com.navercorp.android.selective.livecommerceviewer.tools.ViewerLogger2
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable

class BeforeStartingPresenter(
    viewerRequestInfo: ShoppingLiveViewerRequestInfo,
    disposable: CompositeDisposable,
    beforeStartingCallback: BeforeStartingCallback
) : BaseStartingPresenter(
    viewerRequestInfo,
    disposable,
    beforeStartingCallback
) {

    override fun start() {
        // With no network no request is made and only onNetworkUnavailable is reported, so
        // super.start is not reached.
        if (!ConnectionUtils.isNetworkConnected()) {
            beforeStartingCallback.onNetworkUnavailable()
            return
        }

        ViewerLogger2.logDebug(BeforeStartingLogTag.TAG, "0. ShoppingLiveViewerBeforeStarting > initStart > Clip")
        // flatMap runs the play-info request only after a clip arrives. An error from either
        // request, or the empty-vid case, skips the success handler. The error handler passes on
        // only the message, wrapped in a new Throwable, so the original exception type and stack
        // are not forwarded.
        requestClip()
            .flatMap { clipResult ->
                val vid = clipResult.vid

                // A null or empty vid becomes an error, so the play-info request is skipped and
                // onClipError receives the message "vid isNullOrEmpty".
                if (vid.isNullOrEmpty()) {
                    ViewerLogger2.logDebug(BeforeStartingLogTag.TAG, "0. ShoppingLiveViewerBeforeStarting > vid IsNullOrEmpty")
                    Flowable.error<ShoppingLiveClipResult>(Throwable("vid isNullOrEmpty"))
                } else {
                    // The subscriber receives the clip result copied with the playBack, not the
                    // playback result itself.
                    requestVideoPlayHlsInfo(vid)
                        .map { videoPlayInfoResult ->
                            clipResult.copyWithPlayback(videoPlayInfoResult.playBack)
                        }
                }
            }
            .applyIoMainFlowable()
            .subscribe({ clip ->
                super.start()
                // super.start runs just before this line, so the base start happens before the
                // callback receives the clip.
                beforeStartingCallback.onClipSuccess(clip)
            }, { error ->
                beforeStartingCallback.onClipError(Throwable(error.message))
            })
            .addTo(disposable)
    }

    /**
     * 클립 정보 - clip 값을 받아 옵니다.
     * @return 성공(클립 정보), 실패
     */
    private fun requestClip(): Flowable<ShoppingLiveClipResult> {
        // Logs each emitted clip and any error without changing the stream, so errors still reach
        // start's error handler.
        return repository
            .getClip(viewerRequestInfo.clipId)
            .doOnNext {
                ViewerLogger2.logDebug(
                    BeforeStartingLogTag.TAG,
                    "0. API 응답(성공) - ShoppingLiveViewerBeforeStarting > requestClip() ==> response=$it"
                )
            }
            .doOnError {
                ViewerLogger2.logError(
                    BeforeStartingLogTag.TAG,
                    "0. API 응답(실패) - ShoppingLiveViewerBeforeStarting > requestClip() > message=${it.message}", it
                )
            }
    }

    /**
     * Uses the same logging pattern as requestClip, keyed by the vid taken from the clip result.
     */
    private fun requestVideoPlayHlsInfo(vid: String): Flowable<ShoppingLiveVideoPlayBackResult> {
        return repository.getVideoPlayHlsInfo(vid)
            .doOnNext {
                ViewerLogger2.logDebug(
                    BeforeStartingLogTag.TAG,
                    "0. API 응답(성공) - ShoppingLiveViewerBeforeStarting > requestVideoPlayHlsInfo() ==> response=$it"
                )
            }
            .doOnError {
                ViewerLogger2.logError(
                    BeforeStartingLogTag.TAG,
                    "0. API 응답(실패) - ShoppingLiveViewerBeforeStarting > requestVideoPlayHlsInfo() > message=${it.message}", it
                )
            }
    }
}
