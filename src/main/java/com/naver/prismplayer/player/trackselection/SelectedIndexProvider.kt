/*
 * Lets callers read a selection's current track index.
 */
package com.naver.prismplayer.player.trackselection

interface SelectedIndexProvider {
    fun getSelectedIndex(): Int
}
