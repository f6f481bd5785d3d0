/*
 * Player interface that adds error handling, with a listener reusing Player3 events.
 */
package com.naver.prismplayer.player

interface ExtendedPlayer : ErrorHandler {
    interface EventListener : Player3.EventListener
}
