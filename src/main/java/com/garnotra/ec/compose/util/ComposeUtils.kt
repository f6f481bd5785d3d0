/*
 * Groups helpers for composables: reading the stored theme mode from a lazily fetched
 * AppDataSource, building a Coil image request with every cache enabled, parsing hex color strings
 * and mapping alignment names to TextAlign.
 */
package com.garnotra.ec.compose.util

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.size.Scale
import com.garnotra.ec.data.source.AppDataSource

object ComposeUtils {
	private val repository: AppDataSource by lazy { AppDataSource.getInstance() }

	/**
	 * fun isDarkMode
	 * 다크 모드 확인
	 */
	fun isDarkMode(repository: AppDataSource = this.repository): Boolean {
		// Any exception while reading the mode yields false, so light mode is the fallback, and
		// only the exact string "dark" counts as dark.
		return try {
			val isDarkMode = repository.getThemeMode() == "dark"
			isDarkMode
		} catch (e: Exception) {
			false
		}
	}

	/** Dark status-bar icons unless the app runs in dark mode. */
	fun shouldUseDarkIcons(): Boolean = !isDarkMode()

	fun buildImageRequest(context: Context, url: String): ImageRequest {
		return ImageRequest.Builder(context)
			.data(url)
			.scale(Scale.FILL)
			.memoryCachePolicy(CachePolicy.ENABLED)
			.diskCachePolicy(CachePolicy.ENABLED)
			.networkCachePolicy(CachePolicy.ENABLED)
			.build()
	}

	/**
	 * Takes the forms parseColor accepts, such as "#RRGGBB" or "#AARRGGBB"; a malformed string
	 * throws IllegalArgumentException.
	 */
	fun parseHexColor(hexColor: String): Color {
		return Color(android.graphics.Color.parseColor(hexColor))
	}

	/**
	 * Only "center" is matched; "right" or any other value gives Left.
	 */
	fun toTextAlign(alignment: String = "left"): TextAlign {
		return when (alignment) {
			"center" -> TextAlign.Center
			else -> TextAlign.Left
		}
	}
}
