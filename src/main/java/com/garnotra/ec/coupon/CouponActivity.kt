/*
 * Runs the coupon screen. It applies the coupon theme colour, inflates the layout, builds a
 * presenter around the layout's coupon view and starts it with the intent extras. A new intent
 * shows a loading dialog and asks the presenter to refresh. On resume, if a session exists and
 * login checking is on, it sends a "logincheck" request, and an error with code 200 re-logs in and
 * rebuilds the presenter. Pause and resume are passed to the repository, and opening and closing
 * use fixed transition animations.
 */
package com.garnotra.ec.coupon

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.garnotra.ec.base.BaseActivity2
import com.garnotra.ec.common.CommonErrorCode
import com.garnotra.ec.network.ApiCallbacks
import com.garnotra.ec.utils.AppUtils
import res.R

class CouponActivity : BaseActivity2() {
    override fun setUpRequestCallback() {
        setRequestCallback(object : ApiCallbacks.NetworkCallback {
            override fun onResponse(response: Any) {}
            override fun onError(error: CommonErrorCode) {}
        })
    }

    override fun setUpErrorCallback() {
        setErrorCallback(object : ApiCallbacks.NetworkCallback {
            override fun onResponse(response: Any) {}
            override fun onError(error: CommonErrorCode) {}
        })
    }

    companion object {
        private val commonUtil = AppUtils.getInstance()

        private fun applyExitTransition(activity: CouponActivity) =
            activity.overridePendingTransition(R.anim.close_enter, R.anim.close_exit)
    }

    /**
     * Replaces any earlier presenter. It must run after setContentView, because the view with id
     * coupon_view is cast to CouponContract.CouponView2 and a missing or other view type throws.
     */
    fun initPresenter() {
        presenter =
            CouponPresenter(
                this,
                cafe24PlusRepository,
                findViewById<View>(R.id.coupon_view) as CouponContract.CouponView2
            )
    }

    private var presenter: CouponContract.Presenter? = null

    public override fun onBackPressed() {
        super.onBackPressed()
        val activity = this
        // The close animation is posted to the UI thread after the default back handling has run.
        runOnUiThread { applyExitTransition(activity) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme colour is applied before the layout is inflated.
        applyThemeColor(ContextCompat.getColor(this, R.color.coupon_theme))
        setContentView(R.layout.activity_coupon)
        initPresenter()
        presenter?.start(getIntent().getExtras())
        overridePendingTransition(R.anim.open_enter, R.anim.open_exit)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Storing the new intent means a later restart in onResume reads its extras instead of the
        // first intent's extras.
        setIntent(intent)
        commonUtil.showLoadingDialog(this)
        presenter?.refresh()
    }

    public override fun onPause() {
        super.onPause()
        cafe24PlusRepository.onActivityPause()
    }

    override fun onResume() {
        super.onResume()

        if (cafe24PlusRepository.hasSession() && cafe24PlusRepository.isLoginCheckEnabled()) {
            // The tag lets onError tell this request apart from others sent through the same
            // callback slot.
            setRequestTag("logincheck")
            // This replaces the callback installed by setUpRequestCallback for every later
            // request.
            setRequestCallback(object : ApiCallbacks.NetworkCallback {
                override fun onResponse(response: Any) {
                    commonUtil.dismissLoadingDialog()

                }

                override fun onError(error: CommonErrorCode) {
                    commonUtil.dismissLoadingDialog()
                    if (getRequestTag() == "logincheck") {
                        if (error.code == 200) {
                            cafe24PlusRepository.refreshLogin()
                            initPresenter()
                            presenter?.start(getIntent().getExtras())
                        }
                    }
                }
            })
            sendRequest(createRequest())
        }

        // Runs whether or not the login check was sent.
        cafe24PlusRepository.onActivityResume()
    }

    override fun onClickView(view: View) = Unit

}
