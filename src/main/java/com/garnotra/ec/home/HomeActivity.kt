/*
 * Hosts the home screen: on creation it starts a lazily built presenter and sets Compose content
 * that tints the status bar and draws the themed home layout. Back presses close the app only when
 * this is the last tracked activity and the presenter allows it. Otherwise, as the last activity,
 * it shows a localized toast about closing; with other activities present, the normal back
 * behaviour applies.
 */
package com.garnotra.ec.home

import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import com.garnotra.ec.base.ActivityStackManager
import com.garnotra.ec.base.BaseActivity
import com.garnotra.ec.compose.theme.AppTheme
import com.garnotra.ec.compose.util.ComposeUtils
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import res.R

class HomeActivity : BaseActivity() {
    /**
     * Kept as a Lazy so the presenter is built on first access, which onCreate triggers through
     * start.
     */
    private val presenterDelegate = lazy { HomePresenter(this) }
    val presenter : HomePresenter by presenterDelegate

    @Composable
    private fun HomeScreen() {
        val systemUiController = rememberSystemUiController()
        val systemBarsColor = HomeState.statusBarColor()
        val useDarkIcons = ComposeUtils.shouldUseDarkIcons()
        systemUiController.setStatusBarColor(systemBarsColor, useDarkIcons)
    }

    private fun showExitToast() {
        val data = commonUtil.getLocale()
        val language = data.language
        val message: String = commonUtil.getLocaleString(this, language, R.string.tapped_app_close)
        val duration = Toast.LENGTH_SHORT
        val toast = Toast.makeText(this, message, duration)
        toast.show()
    }

    override fun onBackPressed() {
        // Only this activity is left: exit only once the presenter allows it
        if (ActivityStackManager.getActivities().size == 1) {
            if (presenter.canFinish()) {
                presenter.onFinish()
                finish()
            } else {
                showExitToast()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.start()
        // HomeScreen only applies the status bar colour and emits no layout, so AppTheme supplies
        // everything visible.
        setContent {
            HomeScreen()
            AppTheme(HomeComposables.backgroundLambda)
        }
    }

}
