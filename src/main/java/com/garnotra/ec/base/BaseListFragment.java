package com.garnotra.ec.base;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * A list screen of a tab: its root view, its tag and the shop it lists for.
 */
public abstract class BaseListFragment extends Fragment {
    protected View rootView;
    protected String tag;
    protected String shopNo;

    public interface BaseListListener {
        boolean onBackPressed();

        int getItemCount();
    }

    protected abstract void setupList();

    public abstract BaseListListener getListener();
}
