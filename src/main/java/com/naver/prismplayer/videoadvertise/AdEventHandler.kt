/*
 * Declares an ad event handler that adds nothing to AdBaseListener.
 */
package com.naver.prismplayer.videoadvertise

interface AdEventHandler : AdBaseListener
