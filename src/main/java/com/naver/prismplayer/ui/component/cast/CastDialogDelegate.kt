/*
 * Lists the cast devices that CastManager reports and passes the tapped one to
 * CastManager.selectDevice. CastDialogDelegate inflates the dialog layout and fills a RecyclerView
 * adapter with OptionItems built from CastManager.onDevices. The PrismDialog closes on a
 * close-button tap, a device pick, a loaded ad, or a finished or failed playback. The delegate
 * joins the player's listeners in onViewCreated and leaves them in onDismiss, after which the
 * dismiss callback runs.
 */
package com.naver.prismplayer.ui.component.cast

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.naver.prismplayer.player.Player2
import com.naver.prismplayer.player.PlayerListener
import com.naver.prismplayer.player.cast.CastManager
import com.naver.prismplayer.player.cast.CastProvider
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiContext
import com.naver.prismplayer.ui.extensions.applyText
import com.naver.prismplayer.ui.option.OptionItem
import com.naver.prismplayer.ui.option.OptionText
import com.naver.prismplayer.ui.option.PrismDialog
import com.naver.prismplayer.ui.option.PrismDialogListener
import com.naver.prismplayer.videoadvertise.AdEvent

/**
 * The item layout must contain selectedImage and optionText, or OptionViewHolder throws.
 * castDeviceList and castCloseButton in the dialog layout are looked up optionally.
 */
open class CastDialogDelegate @JvmOverloads constructor(
    override val uiContext: UiContext,
    @LayoutRes
    private val layoutId: Int = R.layout.cast_dialog,
    @LayoutRes
    private val itemLayoutId: Int = R.layout.cast_dialog_item,
    private val dismissCallback: (() -> Unit)? = null
) : PrismDialogListener, PlayerListener {
    companion object {
        /**
         * create [CastDialogDelegate]
         *
         * @param uiContext   context
         * @param dismissCallback dismiss callback
         * @param style       See [CastDialogStyle]
         *
         * @return [CastDialogDelegate]
         */
        @JvmOverloads
        @JvmStatic
        fun create(
            uiContext: UiContext,
            dismissCallback: (() -> Unit)? = null,
            style: CastDialogStyle = CastDialogStyle.Default
        ): CastDialogDelegate = CastDialogDelegate(
            uiContext = uiContext,
            layoutId = style.layoutId,
            itemLayoutId = style.itemLayoutId,
            dismissCallback = dismissCallback
        )

        /**
         * open [CastDialogDelegate] [PrismDialog]
         *
         * @param fragmentManager  fragmentManager
         * @param uiContext     context
         * @param dismissCallback dismiss callback
         * @param style         See [CastDialogStyle]
         */
        @JvmOverloads
        @JvmStatic
        fun show(
            fragmentManager: FragmentManager,
            uiContext: UiContext,
            dismissCallback: (() -> Unit)? = null,
            style: CastDialogStyle = CastDialogStyle.Default
        ) {
            // The delegate built by create becomes the dialog's listener, so PrismDialog drives
            // onCreateView, onViewCreated and onDismiss on it.
            PrismDialog.show(
                fragmentManager = fragmentManager,
                prismDialogListener = create(
                    uiContext = uiContext,
                    dismissCallback = dismissCallback,
                    style = style
                )
            )
        }
    }

    override val TAG: String = "CastDialogDelegate"
    override var prismDialog: PrismDialog? = null

    /**
     * A single adapter instance is shared by onViewCreated, which fills it, and the item click
     * handlers, which read it.
     */
    private val listAdapter = OptionAdapter()

    /**
     * Does nothing while prismDialog is null.
     */
    private fun dismissDialog() {
        prismDialog?.close()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Paired with removeEventListener in onDismiss. With no player, no ad or state events
        // arrive.
        uiContext.player?.addEventListener(this@CastDialogDelegate)

        view.findViewById<RecyclerView>(R.id.castDeviceList)?.adapter = listAdapter
        view.findViewById<TextView>(R.id.castCloseButton)?.setOnClickListener {
            dismissDialog()
        }
        // A device with a null name shows empty text, and a null device list yields no rows. The
        // device itself is kept as the item's data so a click can hand it to selectDevice.
        listAdapter.optionItems = CastManager
            .onDevices
            ?.map { OptionItem(OptionText(it.name ?: ""), it.selected.value, it) }
            ?: emptyList()
    }

    /**
     * Only a loaded ad closes the dialog. Every other ad event is ignored.
     */
    override fun onAdEvent(event: AdEvent) {
        when (event.type) {
            AdEvent.AdEventType.LOADED -> {
                dismissDialog()
            }
            else -> {

            }
        }
    }

    /**
     * The listener is removed before dismissCallback runs, so the callback sees the delegate
     * already detached.
     */
    override fun onDismiss() {
        super.onDismiss()
        uiContext.player?.removeEventListener(this@CastDialogDelegate)
        dismissCallback?.invoke()
    }

    /**
     * Only FINISHED and ERROR close the dialog. Any other state leaves it open.
     */
    override fun onStateChanged(state: Player2.PlayerState) {
        when (state) {
            Player2.PlayerState.FINISHED, Player2.PlayerState.ERROR -> {
                dismissDialog()
            }
            else -> {

            }
        }
    }

    private inner class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! throws when the item layout lacks this id.
         */
        var imageView: ImageView = itemView.findViewById<ImageView>(R.id.selectedImage)!!
        var textView: TextView = itemView.findViewById<TextView>(R.id.optionText)!!
    }

    private inner class OptionAdapter : RecyclerView.Adapter<OptionViewHolder>() {
        var optionItems: List<OptionItem> = emptyList()
            set(value) {
                field = value
                // Notifies positions starting at 0 for the new list's size, so three devices
                // notify positions 0, 1 and 2.
                notifyItemRangeChanged(0, value.size)
            }

        override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
            holder.textView.applyText(optionItems[position].option.text)
            // A selected device shows bold text and a visible image. Otherwise the image is
            // INVISIBLE, which keeps its space and leaves the text aligned.
            holder.textView.setTypeface(null, if (optionItems[position].selected) Typeface.BOLD else Typeface.NORMAL)
            holder.imageView.visibility = if (optionItems[position].selected) View.VISIBLE else View.INVISIBLE
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
            return OptionViewHolder(
                LayoutInflater.from(parent.context).inflate(itemLayoutId, parent, false)
            ).apply {
                itemView.setOnClickListener {
                    // The position is read at click time, not bind time, so it matches the current
                    // list. The safe cast passes null to selectDevice when the data is not a
                    // CastDevice, and the dialog then closes.
                    val optionData = this@CastDialogDelegate.listAdapter.optionItems[adapterPosition].data
                    @Suppress("UNCHECKED_CAST")
                    CastManager.selectDevice(optionData as? CastProvider.CastDevice)
                    prismDialog?.close()
                }
            }
        }

        override fun getItemCount(): Int {
            return optionItems.size
        }
    }
}
