package com.naver.prismplayer.metadata

/** Meta the player asks for at given media times: the component it is for, those times (with event ids) and where to ask. */
data class MetaPolicy(val componentType: String?, val eventTable: List<MetaPolicyEvent>, val url: String?)

data class MetaPolicyEvent(val mediaTime: Long, val eventId: String?)
