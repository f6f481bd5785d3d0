/*
 * Enum of ACE statistics events, each pairing the category and action strings it sends. The
 * flicking events differ only in category (live, replay or shortclip), each with a left and a
 * right action.
 */
package com.navercorp.android.selective.livecommerceviewer.model.ace

/** ACE statistics events of the viewer (category and action sent). */
enum class ShoppingLiveViewerAceEvent(val category: String, val action: String) {
    LIVE_LIVE_FLICKING_LEFT("live", "flicking_left"),
    LIVE_LIVE_FLICKING_RIGHT("live", "flicking_right"),
    LIVE_LIVE_REPLAY_FLICKING_LEFT("replay", "flicking_left"),
    LIVE_LIVE_REPLAY_FLICKING_RIGHT("replay", "flicking_right"),
    LIVE_SHORT_CLIP_FLICKING_LEFT("shortclip", "flicking_left"),
    LIVE_SHORT_CLIP_FLICKING_RIGHT("shortclip", "flicking_right"),
    LIVE_OPTION_ADD("live", "option_add"),
}
