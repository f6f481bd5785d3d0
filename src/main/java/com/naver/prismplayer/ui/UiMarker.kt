package com.naver.prismplayer.ui

// Marker interface with no members.
interface UiMarker
