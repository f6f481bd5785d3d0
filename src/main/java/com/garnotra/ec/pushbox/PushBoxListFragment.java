/*
 * Shows the push-box entries for the "normal" tab and returns the user's choice to the hosting
 * screen. The presenter creates this fragment, gives it the presenter and the item list, and later
 * attaches it. onCreateView inflates the layout and binds the views, and onActivityCreated then
 * builds the list. The adapter combines the items with the shop name and the stored
 * mileage-request flags, both read from the hosting PushNotiBoxActivity's data source. A row click
 * does one of three things: it starts a mileage request through the presenter, shares the link, or
 * stores the URL and type in resultIntent and triggers a back press, whose handler sets result
 * code 4 with that intent.
 */
package com.garnotra.ec.pushbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnotra.ec.base.BaseListFragment;
import com.garnotra.ec.data.PushBoxAdapterData;
import com.garnotra.ec.data.PushBoxItem;
import com.garnotra.ec.themes.Theme;
import com.garnotra.ec.themes.manager.LoadingThemeTask;
import com.garnotra.ec.themes.manager.ThemeApplyTask;
import com.garnotra.ec.utils.AppUtils;

import java.util.ArrayList;

import preferences.AppPreferences;
import res.R;

public class PushBoxListFragment extends BaseListFragment implements BaseListFragment.BaseListListener {

    /**
     * Used as this fragment's tag, as the key the presenter passes to the controller for the
     * normal box, and as the pushSendType value that makes the presenter open this tab.
     */
    public static final String NORMAL_TAG = "normal";
    private RecyclerView recyclerView;
    private ArrayList<PushBoxItem> pushList;
    /**
     * Stays null until a row click that is neither a mileage request nor a share, so a plain back
     * press sets result 4 with a null intent.
     */
    private Intent resultIntent;
    /**
     * Must be set before setupList runs, because the click handling and the empty-tab check both
     * call into it.
     */
    private PushBoxContract.PushBoxPresenterContract presenter;

    public static PushBoxListFragment newInstance() {
        PushBoxListFragment fragment = new PushBoxListFragment();
        return fragment;
    }

    public PushBoxListFragment() {
        // Required empty public constructor
    }

    @Override
    public BaseListListener getListener() {
        return this;
    }

    @Override
    public boolean onBackPressed() {
        if (getActivity() != null) getActivity().setResult(4, resultIntent);
        return false;
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list. The presenter uses this count in onFragmentLoaded to decide
        // whether to show the tab bar.
        if (pushList != null) {
            return pushList.size();
        } else {
            return 0;
        }
    }

    @Override
    protected void setupList() {
        // The theme is read before the branch because both outcomes start a theme task with it.
        Theme theme = AppPreferences.getInstance(getContext()).getTheme();

        // A null list and an empty list both take the else branch, which shows the empty view and
        // the loading theme.
        if (pushList != null && pushList.size()>0) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

                // These casts require the host to be PushNotiBoxActivity; any other host throws
                // ClassCastException.
                PushBoxAdapterData pushboxAdapterData = new PushBoxAdapterData(pushList, ((PushNotiBoxActivity)getActivity()).getDataSource().getShopName(),
                        ((PushNotiBoxActivity)getActivity()).getDataSource().getStringList("key_push_mileage_request_flag"));

                PushBoxAdapter adapter = new PushBoxAdapter(getActivity(), pushboxAdapterData, PushBoxPresenter.TAB_INDEX_SECOND);
                recyclerView.setAdapter(adapter);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                adapter.setItemClickListener(PushBoxPresenter.SECOND_FRAGMENT_TAG, new PushBoxAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(int position, String url, View view) {
                        // The URL is checked before the view id, so a "push-message" URL starts a
                        // mileage request even when the share button was tapped.
                        if (url.contains("push-message")) {
                            //mileage request
                            AppUtils.getInstance().showLoadingDialog(getContext());
                            presenter.requestPushMileage(pushList.get(position).getInfo().getKey(), pushList.get(position).getInfo().getValue(),
                                    new PushBoxAdapter.ResultCallback() {
                                @Override
                                public void onResult(boolean result) {
                                    // The result may arrive off the main thread and after the
                                    // fragment has detached, so a live activity is required before
                                    // posting the UI update.
                                    final Activity activity = getActivity();
                                    if (result && activity != null) {
                                        activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                // The "BUTTON_UPDATE" payload lets the adapter
                                                // rebind only part of the row instead of the whole
                                                // item.
                                                recyclerView.getAdapter().notifyItemChanged(position, "BUTTON_UPDATE");
                                            }
                                        });
                                    }
                                }
                            });
                        } else if (view.getId() == R.id.btn_share) {
                            //공유하기
                            AppUtils.getInstance().shareApp(getContext(), "push_box", url, pushList.get(position).getLink());
                        } else {
                            //resultIntent
                            resultIntent = new Intent();
                            resultIntent.putExtra("RETURN_URL", url);
                            resultIntent.putExtra("RETURN_TYPE", pushList.get(position).getInfo().getType());
                            // Records the second tab as the current page before leaving; the back
                            // press then runs onBackPressed above, which sets result 4 with this
                            // intent.
                            presenter.setPageIndex(PushBoxPresenter.TAB_INDEX_SECOND);
                            getActivity().onBackPressed();
                        }
                    }
                });

            rootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
            // A non-empty list marks push as agreed. onFragmentLoaded reads this flag to decide
            // tab visibility.
            if (!((PushNotiBoxActivity)getActivity()).getDataSource().isPushAgreed()) {
                // mark the push agreement as given
                ((PushNotiBoxActivity)getActivity()).getDataSource().setPushAgreed(true);
            }
            // The presenter attaches fragments only after both lists have loaded, so the mall-news
            // fragment exists by this point. When it is empty, this tab is shown instead.
            if (presenter.getMallNewsFragment().getItemCount() == 0) {
                //푸시 상자 두번째 탭 보여주기
                presenter.showNormalTab();
            }

            //load theme for current fragment
            new ThemeApplyTask(theme, rootView).execute();
        } else {
            rootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);

            //load loading theme
            new LoadingThemeTask(theme, rootView).execute();
        }
    }

    public void bindViews() {
        // tag and shopNo are fields inherited from BaseListFragment.
        this.tag = NORMAL_TAG;
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);

        this.shopNo = ((PushNotiBoxActivity)getActivity()).getDataSource().getShopNo();
    }

    public void setPresenter(PushBoxContract.PushBoxPresenterContract presenter) {
        this.presenter = presenter;
    }

    /**
     * Stores the list even when it is null and reports whether it has at least one item.
     */
    public boolean setItems(ArrayList<PushBoxItem> items) {
        this.pushList = items;
        if (items != null && items.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupList needs the rootView and recyclerView assigned in onCreateView, so it runs here,
        // after the view exists.
        setupList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_push_box_list, container, false);
        bindViews();
        return rootView;
    }
}
