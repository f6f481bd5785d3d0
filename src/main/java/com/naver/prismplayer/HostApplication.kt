/*
 * Gives the player config's application context, cast to Application.
 */
package com.naver.prismplayer

import android.app.Application
import com.naver.prismplayer.player.Player2

val hostApplication: Application
    get() = Player2.config.context.applicationContext as Application
