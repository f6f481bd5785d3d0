/*
 * Shows the items of a PushBoxAdapterData as item_push_box rows for one tab of the push box. A
 * full bind fills the title and text, shows the share button only on the second tab, and sends
 * both row clicks and share clicks to the one item click listener. The mileage button is drawn
 * from the data's mileage request flags, matched by each item's info value. A partial bind with
 * the "BUTTON_UPDATE" payload adds the item's value to those flags and redraws only that button,
 * so the row's other views and listeners stay as they were.
 */
package com.garnotra.ec.pushbox;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnotra.ec.data.PushBoxAdapterData;
import com.garnotra.ec.data.PushBoxItem;

import java.util.List;

import res.R;

/**
 * Rows of a push box tab: title, text, a mileage button for pushes that offer mileage
 * ("push-message" links) and a share button. Taps reach the item click listener with the push's link.
 */
public class PushBoxAdapter extends RecyclerView.Adapter<PushBoxAdapter.Holder> {
    private final Activity activity;
    /**
     * Rows are read from this by position on each bind, so the items list and getItemCount must
     * change together, followed by a notify call.
     */
    private final PushBoxAdapterData data;
    private final int tabIndex;
    /**
     * Null until setItemClickListener runs, and clicks before then do nothing. Each call replaces
     * the previous listener, so only one is held.
     */
    private ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(int position, String url, View view);
    }

    public interface ResultCallback {
        void onResult(boolean result);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }

    public PushBoxAdapter(Activity activity, PushBoxAdapterData data, int tabIndex) {
        this.activity = activity;
        this.data = data;
        this.tabIndex = tabIndex;
    }

    public void setItemClickListener(String tag, ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_push_box, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PushBoxItem item = data.getItems().get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(item.getTitle());
        ((TextView) holder.itemView.findViewById(R.id.tv_message)).setText(item.getInfo().getText());
        holder.itemView.findViewById(R.id.btn_share).setVisibility(tabIndex == PushBoxPresenter.TAB_INDEX_SECOND ? View.VISIBLE : View.GONE);
        // The position is read at click time, so it follows moves since the bind. The link is the
        // one captured when the row was bound. The view argument tells a row click from a share
        // click.
        View.OnClickListener click = v -> {
            if (listener != null) listener.onItemClick(holder.getAdapterPosition(), item.getLink(), v);
        };
        holder.itemView.setOnClickListener(click);
        holder.itemView.findViewById(R.id.btn_share).setOnClickListener(click);
        bindButton(holder, item);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position, @NonNull List<Object> payloads) {
        // Any payload list without this marker, an empty one included, falls back to the full bind
        // through super.
        if (!payloads.contains("BUTTON_UPDATE")) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        PushBoxItem item = data.getItems().get(position);
        // The value is added each time this payload arrives, and before the redraw, so the button
        // switches to the received text.
        data.getMileageRequestFlags().add(item.getInfo().getValue());
        bindButton(holder, item);
    }

    private void bindButton(Holder holder, PushBoxItem item) {
        TextView button = holder.itemView.findViewById(R.id.tv_box);
        // Any link that contains "push-message" anywhere shows the button, and every other row
        // hides it. Items that share one info value also share one requested state.
        button.setVisibility(item.getLink().contains("push-message") ? View.VISIBLE : View.GONE);
        boolean requested = data.getMileageRequestFlags().contains(item.getInfo().getValue());
        button.setText(requested ? R.string.push_mileage_received : R.string.push_mileage_request);
    }

    @Override
    public int getItemCount() {
        return data.getItems().size();
    }
}
