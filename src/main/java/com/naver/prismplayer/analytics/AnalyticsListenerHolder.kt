package com.naver.prismplayer.analytics

/** Holds one listener and forwards every event to it. */
class AnalyticsListenerHolder(listener: AnalyticsListener2) : AnalyticsListener2 by listener
