/*
 * Declares a private string constant named TAG, visible only in this file.
 */
package com.naver.prismplayer.player

private const val TAG = "OemPlayer"
