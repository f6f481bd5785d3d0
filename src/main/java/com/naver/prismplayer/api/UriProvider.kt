/*
 * Reads the player's application context anew on every access.
 */
package com.naver.prismplayer.api

import android.content.Context
import com.naver.prismplayer.player.Player2

internal val context: Context
  get() = Player2.getPlayContext().applicationContext
