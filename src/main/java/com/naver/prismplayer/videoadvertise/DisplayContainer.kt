package com.naver.prismplayer.videoadvertise

import android.view.ViewGroup

/** The views an ad is shown in. */
interface DisplayContainer {
    var adContainer: ViewGroup
    var companionAdSlots: Collection<CompanionAdSlot>
}

/** A slot beside the player for a companion ad. */
interface CompanionAdSlot

/** Takes and gives back the display container of the ads. */
interface AdBaseListener {
    fun attachDisplayContainer(displayContainer: DisplayContainer)
    fun detachDisplayContainer()
}
