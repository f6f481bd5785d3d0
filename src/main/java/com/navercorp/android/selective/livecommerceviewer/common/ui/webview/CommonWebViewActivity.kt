/*
 * Full-screen browser activity: it puts a WebViewFragment, with its bottom navigation shown, into
 * the content area and loads the URL passed to startActivity under the "url" extra. Back presses
 * reach the fragment first.
 */
package com.navercorp.android.selective.livecommerceviewer.common.ui.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** Screen of the in-viewer web browser: a WebViewFragment with its navigation bar. */
class CommonWebViewActivity : AppCompatActivity() {
    private val fragment: WebViewFragment?
        get() = supportFragmentManager.findFragmentById(android.R.id.content) as? WebViewFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs only on first creation. After a recreation, the fragment manager restores the
        // fragment by itself.
        if (savedInstanceState == null) {
            val url = intent.getStringExtra(EXTRA_URL).orEmpty()
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, WebViewFragment.newInstance(url, isBottomNavigationHide = false))
                .commit()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // If there is no fragment, or the fragment did not handle the press, the default back
        // behaviour runs.
        if (fragment?.handleBackPressed() != true) super.onBackPressed()
    }

    companion object {
        private const val EXTRA_URL = "url"

        fun startActivity(context: Context, url: String) {
            val intent = Intent(context, CommonWebViewActivity::class.java).putExtra(EXTRA_URL, url)
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
