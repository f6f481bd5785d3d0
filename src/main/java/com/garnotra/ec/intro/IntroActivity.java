/*
 * Intro screen that hosts an IntroView and drives it through an IntroPresenterImpl built over the
 * base activity's data source. onCreate marks the intro as started and makes the status bar
 * transparent over a full-screen layout. It then inflates the layout, creates the presenter, which
 * loads and resumes at once, and passes the intent extras to the presenter. onActivityResult
 * handles the return from the security settings screen that the view opens.
 */
package com.garnotra.ec.intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garnotra.ec.base.BaseActivity2;
import com.garnotra.ec.data.source.AppDataSource;
import com.garnotra.ec.utils.AppUtils;

import res.R;

public class IntroActivity extends BaseActivity2 {
    private IntroPresenterImpl presenter;
    private IntroView introView;

    /**
     * Runs only after setContentView, because findViewById needs the inflated layout and the
     * presenter needs the view instance.
     */
    private void initViews() {
        introView = findViewById(R.id.intro_view);
        presenter = new IntroPresenterImpl(this, getDataSource(), introView);
        fetchData();
        resumeData();
    }

    @Override
    protected void fetchData() {
        presenter.loadData();
    }

    @Override
    protected void resumeData() {
        presenter.resume();
    }

    @Override
    protected void onClickView(View view) {
        // empty
    }

    public IntroView getIntroView() {
        return introView;
    }

    public IntroPresenterImpl getPresenter() {
        return presenter;
    }

    public AppDataSource getRepository() {
        return getDataSource();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the data source before super.onCreate, so getDataSource must already work at this
        // point.
        getDataSource().setIntroStarted(true);
        View decor = getWindow().getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro);

        initViews();
        // Extras come straight from the launch intent and are null when the intent carries none.
        presenter.handleExtras(getIntent().getExtras());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores any result once the base activity reports that it is closing.
        if (isClosing())
            return;

        // Matches request code 1, which IntroView uses when it opens security settings. If unknown
        // sources are still enabled the activity finishes. Otherwise startup proceeds only when
        // the presenter reports the device as not secure.
        if (requestCode == introView.getSecureintent()) {
            if (AppUtils.getInstance().isUnknownSourcesEnabled(this))
                finish();
            else if (!presenter.isDeviceSecure())
                presenter.proceed();
        }
    }

}
