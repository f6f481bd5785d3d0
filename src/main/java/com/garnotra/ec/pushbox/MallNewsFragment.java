/*
 * Lists the shop's news in the push box activity. The host sets the items and presenter before the
 * view is created, and setupList shows either the empty view or a PushBoxAdapter over the items.
 * Tapping an item stores a result intent with RETURN_URL and RETURN_TYPE and triggers the
 * activity's back press. On back, this fragment sets result code 4 with that intent, which
 * ContentDialogItem loads when RETURN_URL is present.
 */
package com.garnotra.ec.pushbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnotra.ec.base.BaseListFragment;
import com.garnotra.ec.data.PushBoxAdapterData;
import com.garnotra.ec.data.PushBoxItem;

import java.util.ArrayList;

import res.R;

/**
 * The mall news tab: the shop's news from the server. A tapped news item returns its link like a
 * push of the normal tab (result code 4).
 */
public class MallNewsFragment extends BaseListFragment implements BaseListFragment.BaseListListener {
    private ArrayList<PushBoxItem> items;
    private PushBoxContract.PushBoxPresenterContract presenter;
    /**
     * Null until an item is tapped.
     */
    private Intent resultIntent;

    public static MallNewsFragment newInstance() {
        return new MallNewsFragment();
    }

    public void setPresenter(PushBoxContract.PushBoxPresenterContract presenter) {
        this.presenter = presenter;
    }

    public void setItems(ArrayList<PushBoxItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public BaseListListener getListener() {
        return this;
    }

    @Override
    public boolean onBackPressed() {
        // The result is set on every back press; with no tap the data is null and the main screen
        // loads nothing.
        if (getActivity() != null) getActivity().setResult(4, resultIntent);
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_push_box_list, container, false);
        // The tag is set before setupList builds the list.
        tag = "mall_news";
        setupList();
        return rootView;
    }

    @Override
    protected void setupList() {
        rootView.findViewById(R.id.empty_view).setVisibility(getItemCount() > 0 ? View.GONE : View.VISIBLE);
        // With no items only the empty view is shown and no adapter is created.
        if (getItemCount() == 0) return;
        RecyclerView list = rootView.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The cast requires this fragment to be hosted by PushNotiBoxActivity, whose data source
        // supplies the shop name and the mileage request flag list.
        PushNotiBoxActivity activity = (PushNotiBoxActivity) getActivity();
        PushBoxAdapter adapter = new PushBoxAdapter(activity, new PushBoxAdapterData(items, activity.getDataSource().getShopName(),
                activity.getDataSource().getStringList("key_push_mileage_request_flag")), 0);
        adapter.setItemClickListener(PushBoxPresenter.FIRST_FRAGMENT_TAG, (position, url, view) -> {
            // position indexes items, so the list must not change between binding and the click.
            resultIntent = new Intent().putExtra("RETURN_URL", url).putExtra("RETURN_TYPE", items.get(position).getInfo().getType());
            // resultIntent is filled first, since this fragment's onBackPressed hands what it
            // holds to setResult.
            getActivity().onBackPressed();
        });
        list.setAdapter(adapter);
    }
}
