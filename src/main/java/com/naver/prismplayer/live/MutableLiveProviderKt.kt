/*
 * Routes a Param through command using the action MutableLiveProvider handles.
 */
@file:JvmName("MutableLiveProviderKt")

package com.naver.prismplayer.live

fun LiveProvider.updateLiveStatus(param: MutableLiveProvider.Param) {
    command(MutableLiveProvider.ACTION_UPDATE_LIVE_STATUS, param)
}
