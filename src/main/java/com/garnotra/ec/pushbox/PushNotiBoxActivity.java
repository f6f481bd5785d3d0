/*
 * Hosts the push box's two list fragments and acts as the view for a PushBoxPresenter built in
 * onCreate. The presenter reaches this screen back through setPresenter and
 * setOnSingClickListener. initLayout and closeScreen then wire the push switch and the header and
 * tab controls to it. Switching tabs shows one fragment, hides the other, marks the matching tab
 * selected, and makes the shown fragment's listener the one that handles back presses.
 */
package com.garnotra.ec.pushbox;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.garnotra.ec.base.BaseActivity2;
import com.garnotra.ec.base.BaseListFragment;
import com.garnotra.ec.utils.OnSingleClickListener;

import res.R;

/**
 * The push box: mall news and normal pushes in two tabs. Opened for a result (request code 4); a
 * tapped push returns its link as RETURN_URL with result code 4.
 */
public class PushNotiBoxActivity extends BaseActivity2 implements PushBoxContract.PushBoxViewContract {
    /**
     * Set only through setPresenter. initLayout, onBackPressed and the tab methods all use it, so
     * they need that call to have happened first.
     */
    private PushBoxContract.PushBoxPresenterContract presenter;
    /**
     * closeScreen copies this onto the controls, so it has to be set before closeScreen runs. A
     * null here would clear their click handling.
     */
    private OnSingleClickListener clickListener;
    /**
     * Null until initLayout runs, so setPushBoxAlarmSetting and getCbPushBox only work after that.
     */
    private SwitchCompat cbPushBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new PushBoxPresenter(this, getDataSource(), this).onCreate(getIntent().getExtras());
    }

    public void initLayout() {
        setContentView(R.layout.activity_push_noti_box);
        cbPushBox = findViewById(R.id.cb_push_box);
        // The switch has already toggled when the click arrives, so isChecked gives the new state
        // being asked for.
        cbPushBox.setOnClickListener(v -> presenter.requestPushSetting(cbPushBox.isChecked()));
        presenter.updateAlarmSetting();
    }

    /** The controls that close the screen (back, close) and the tabs send their clicks to the presenter. */
    public void closeScreen() {
        for (int id : new int[]{R.id.btn_back, R.id.btn_close, R.id.tab_mall_news, R.id.tab_normal}) {
            findViewById(id).setOnClickListener(clickListener);
        }
    }

    @Override
    public void onBackPressed() {
        BaseListFragment.BaseListListener listener = presenter.getListener();
        // A listener that returns true has handled the back press, and the activity stays open.
        if (listener == null || !listener.onBackPressed()) super.onBackPressed();
    }

    @Override
    public void setOnSingClickListener(OnSingleClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void setPresenter(PushBoxContract.PushBoxPresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showResultMessage(String message) {
        showToast(message);
    }

    @Override
    public void showErrorMessage(String message) {
        showToast(message);
    }

    @Override
    public SwitchCompat getCbPushBox() {
        return cbPushBox;
    }

    @Override
    public void setPushBoxAlarmSetting(int visibility) {
        cbPushBox.setVisibility(visibility);
    }

    @Override
    public void setPushBoxTabVisible(int visibility) {
        findViewById(R.id.tab_mall_news).setVisibility(visibility);
        findViewById(R.id.tab_normal).setVisibility(visibility);
    }

    @Override
    public void showMallNewsTab() {
        show(presenter.getMallNewsFragment(), presenter.getNormalFragment(), R.id.tab_mall_news);
    }

    @Override
    public void showNormalTab() {
        show(presenter.getNormalFragment(), presenter.getMallNewsFragment(), R.id.tab_normal);
    }

    /**
     * Does nothing, not even the tab highlight, while either fragment is still null.
     * commitAllowingStateLoss lets the switch go through after state is saved, but the change can
     * then be lost if the activity is restored.
     */
    private void show(BaseListFragment shown, Fragment hidden, int tab) {
        if (shown == null || hidden == null) return;
        getSupportFragmentManager().beginTransaction().show(shown).hide(hidden).commitAllowingStateLoss();
        // Moving the listener here keeps back presses going to the fragment now on screen.
        presenter.setListener(shown.getListener());
        findViewById(R.id.tab_mall_news).setSelected(tab == R.id.tab_mall_news);
        findViewById(R.id.tab_normal).setSelected(tab == R.id.tab_normal);
    }

    @Override
    public void setViewVisibility(int backVisibility, int closeVisibility, String callTo) {
        findViewById(R.id.btn_back).setVisibility(backVisibility);
        findViewById(R.id.btn_close).setVisibility(closeVisibility);
    }
}
