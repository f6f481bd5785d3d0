/*
 * Opens a URL in the app's web screen by starting an activity through an intent whose action is
 * the package name, then plays a slide-in transition.
 */
package com.garnotra.ec.compose.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.garnotra.ec.R

object WebRedirector {
	internal const val REDIRECT_URL_SCHEME = "native_to_web_redirect_url"

	/**
	 * 앱 패키지명을 액션으로 하는 화면에 url을 전달해 웹 화면으로 이동.
	 */
	fun redirect(
		context: Context,
		url: String
	) {
		val info =
			context.packageManager.getPackageInfo(context.packageName, 0)
		val packageName = info.packageName
		val intent = Intent(packageName)
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
		// The receiver can read this tag and the "url" extra to load the page.
		intent.putExtra("CALL_TO_FROM", REDIRECT_URL_SCHEME)
		intent.putExtra("url", url)
		// context must be an Activity, or the cast below throws ClassCastException after the
		// activity has already started.
		context.startActivity(intent)
		(context as Activity).overridePendingTransition(
			R.anim.slide_in_right_resource,
			R.anim.slide_out_right_resource
		)
	}
}
