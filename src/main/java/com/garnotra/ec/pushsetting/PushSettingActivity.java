/*
 * Shows the push notification settings screen. onCreate inflates the layout, binds the settings
 * view, builds its presenter and starts it with the launch extras. Each time the screen comes
 * back, onPostResume pushes the stored push toggles, quiet hours and push info into the view.
 * onResume re-checks the login when the data source asks for it. The data source session is paused
 * in onPause and resumed in onResume.
 */
package com.garnotra.ec.pushsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garnotra.ec.application.Cafe24SharedManager;
import com.garnotra.ec.base.BaseActivity2;
import com.garnotra.ec.common.CommonErrorCode;
import com.garnotra.ec.data.source.AppDataSource;
import com.garnotra.ec.network.ApiCallbacks;
import com.garnotra.ec.utils.AppUtils;
import res.R;

public class PushSettingActivity extends BaseActivity2 {

	private PushSettingContract.SettingsView settingsView;
	private PushSettingContract.Presenter presenter;

	@Override
	protected void onSettingClicked(View v) {   }

	@Override
	protected void onLoadRequested() {
		requestLoginCheck(new ApiCallbacks.NetworkCallback() {
			@Override
			public void onError(CommonErrorCode errorCode) { }
			@Override
			public void onSuccess(Object returnData) { }
		});
	}

	@Override
	protected void onRefreshRequested() {
		requestPushSettings(new ApiCallbacks.NetworkCallback() {
			@Override
			public void onError(CommonErrorCode errorCode) { }
			@Override
			public void onSuccess(Object returnData) { }
		});
	}
	@Override
	public void finish() {
		super.finish();
	}



	/**
	 * Needs setContentView to have run so the view can be found. The presenter is built around
	 * that view, so both are replaced whenever this runs again.
	 */
	private void setupViews() {
		settingsView = (PushSettingContract.SettingsView) findViewById(R.id.setting_view);
		presenter = new PushSettingPresenter(this, settingsView, getDataSource());
	}

	public PushSettingContract.Presenter getPresenter() {
		return presenter;
	}

	public PushSettingContract.SettingsView getSettingsView() {
		return settingsView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 refreshes the auto-login and login toggles. A result carrying RETURN_URL
		// is then handed back to this screen's caller and the screen closes.
		if (requestCode == 1) {
			settingsView.setAutoLogin(getDataSource().isAutoLogin());
			settingsView.setLoginDone(getDataSource().isLoggedIn());
			if(data != null && data.getExtras() != null){
				if(data.getExtras().getString("RETURN_URL") != null){
					setResult(resultCode, data);
					finish();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// RESULT_OK is set before super so the caller receives it.
		setResult(RESULT_OK);
		super.onBackPressed();

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Slides the screen out to the right as it closes.
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarColor(getResources().getColor(R.color.PRIMARY_COLOR));
		setContentView(R.layout.f_setting_layout);
		setupViews();
		// setupViews must run first, since the presenter is null until then.
		presenter.start(getIntent().getExtras());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent returning the newest intent; the presenter was started only with the
		// extras seen in onCreate.
		setIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		getDataSource().pauseSession();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// The auto-login switch is only turned on here, never off.
		if (getDataSource().isLoggedIn()) {
			if (getDataSource().isAutoLogin()) {
				settingsView.setAutoLogin(true);
			}
		}
		// Falls back to the default quiet hours when none are stored
		String startTime = (String) getDataSource().getValue("key_is_push_etiquette_start_time", AppDataSource.ValueType.STRING);
		if(AppUtils.getInstance().isEmpty(startTime)) {
			startTime = "21:00";
			// Storing the default means later reads find 21:00 and 08:00 without repeating this
			// step; the end time below works the same way.
			getDataSource().putValue("key_is_push_etiquette_start_time", startTime);
		}
		String endTime = (String) getDataSource().getValue("key_is_push_etiquette_end_time", AppDataSource.ValueType.STRING);
		if(AppUtils.getInstance().isEmpty(endTime)) {
			endTime = "08:00";
			getDataSource().putValue("key_is_push_etiquette_end_time", endTime);
		}
		settingsView.updatePushState(
				getDataSource().isPushEnabled(PushSettingContract.PushType.manual),
				getDataSource().isPushEnabled(PushSettingContract.PushType.popup),
				getDataSource().isPushEnabled(PushSettingContract.PushType.etiquette),
				startTime,
				endTime
		);
		settingsView.updateAutoPushState(
				getDataSource().isPushEnabled(PushSettingContract.PushType.purchase),
				getDataSource().isPushEnabled(PushSettingContract.PushType.promotion),
				getDataSource().getPushInfo());
	}

	@Override
	protected void onResume() {
		super.onResume();
		Cafe24SharedManager application = (Cafe24SharedManager) getApplication();
		// Only a logged-in user whose data source requests a check triggers the call. The loading
		// dialog shown after the call is dismissed by either callback.
		if (getDataSource().isLoginCheckRequired() && getDataSource().isLoggedIn()) {
			setRequestTag("logincheck");
			requestLoginCheck(new ApiCallbacks.NetworkCallback() {
				@Override
				public void onError(CommonErrorCode errorCode) {
					AppUtils.getInstance().dismissLoadingDialog();
					// The reply is ignored if another request has changed the tag since. Error
					// code 200 clears the login state and rebuilds the view and presenter; other
					// codes leave everything as is.
					if (getRequestTag().equals(
							"logincheck")) {
						switch (errorCode.getCode()) {
							case 200:
								PushSettingActivity.this.getDataSource().resetLoginState();
								resetViews(PushSettingActivity.this);
								return;
							default:
								return;
						}
					}
				}
				@Override
				public void onSuccess(Object returnData) {
					AppUtils.getInstance().dismissLoadingDialog();
				}
			});
			showLoading(getLoadingContext());
		}
		// Runs on every resume, whether or not the login check was sent.
		getDataSource().resumeSession();
	}

	private static void resetViews(PushSettingActivity activity) {
		activity.setupViews();
	}
}
