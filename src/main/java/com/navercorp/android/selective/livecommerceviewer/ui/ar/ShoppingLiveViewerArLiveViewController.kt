/*
 * Wraps AR live view operations as small function objects, so each can be passed where a Kotlin
 * function type is expected. Suppliers return a fixed fragment, a fresh AnimationSet or the
 * ViewModelStore of an owner resolved on each call. The data-class adapters forward a single value
 * to a profile-change handler or to the controller itself. A launcher defers snapshot capture on
 * the UI scope by a fixed delay.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.ar

import android.view.animation.AnimationSet
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.navercorp.android.selective.livecommerceviewer.common.model.arlive.ShoppingLiveArProductSettingResult
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.launchUi
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerProductInfo
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerSnackBarInfo
import kotlinx.coroutines.delay

class ShoppingLiveViewerArLiveViewController {

    object AnimationSetFactory : () -> AnimationSet {
        /**
         * Builds a new AnimationSet on every call, never a shared one, and passes true so the
         * child animations share this set's interpolator.
         */
        override fun invoke(): AnimationSet = AnimationSet(true)
    }

    class FragmentSupplier(private val fragment: Fragment) : () -> Fragment {
        override fun invoke(): Fragment = fragment
    }

    class ViewModelStoreSupplier(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
        /**
         * The owner is produced when invoked, not at construction, so the store comes from
         * whichever owner the producer returns at that moment.
         */
        override fun invoke(): ViewModelStore = ownerProducer.invoke().viewModelStore
    }

    /**
     * As a data class, two adapters wrapping the same handler compare equal, so equality follows
     * the receiver rather than the wrapper instance.
     */
    data class ProfileThumbnailChangeAdapter(
        private val receiver: ArProfileChangeHandler
    ) : (String) -> Unit {
        override fun invoke(thumbnail: String) {
            receiver.onChangeProfileThumbnail(thumbnail)
        }
    }

    data class NicknameChangeAdapter(
        private val receiver: ArProfileChangeHandler
    ) : (String) -> Unit {
        override fun invoke(nickname: String) {
            receiver.onChangeNickname(nickname)
        }
    }

    data class ArProductViewsAdapter(
        private val receiver: ShoppingLiveViewerArLiveViewController
    ) : (ShoppingLiveViewerProductInfo) -> Unit {
        override fun invoke(productInfo: ShoppingLiveViewerProductInfo) {
            receiver.setCurrentArProductViews(productInfo)
        }
    }

    data class SnackBarAdapter(
        private val receiver: ShoppingLiveViewerArLiveViewController
    ) : (ShoppingLiveViewerSnackBarInfo) -> Unit {
        override fun invoke(snackBarInfo: ShoppingLiveViewerSnackBarInfo) {
            receiver.showSnackBar(snackBarInfo)
        }
    }

    data class ColorJsonAdapter(
        private val receiver: ShoppingLiveViewerArLiveViewController
    ) : (String) -> Unit {
        override fun invoke(colorJson: String) {
            receiver.setColorJson(colorJson)
        }
    }

    data class ColorChangedAdapter(
        private val receiver: ShoppingLiveViewerArLiveViewController
    ) : (Pair<ShoppingLiveArProductSettingResult, Int>) -> Unit {
        /**
         * The pair is forwarded whole; the adapter does not split the setting result from its Int.
         */
        override fun invoke(colorChanged: Pair<ShoppingLiveArProductSettingResult, Int>) {
            receiver.setColorChanged(colorChanged)
        }
    }

    class FragmentSupplierAlt(private val fragment: Fragment) : () -> Fragment {
        override fun invoke(): Fragment = fragment
    }

    class ViewModelStoreSupplierAlt(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
        override fun invoke(): ViewModelStore = ownerProducer.invoke().viewModelStore
    }

    // Waits for the given delay on the UI scope, then captures the snapshot.
    class SnapshotDelayLauncher(
        private val delayMillis: Long,
        private val controller: ShoppingLiveViewerArLiveViewController
    ) : () -> Unit {
        /**
         * Each invocation launches its own coroutine, so two calls schedule two captures, each
         * after the full delay.
         */
        override fun invoke() {
            launchUi {
                delay(delayMillis)
                // The capturer is looked up only after the delay ends, so it reflects the
                // controller's state at capture time.
                controller.snapshotCapturer().capture()
            }
        }
    }
}
