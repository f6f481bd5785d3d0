package com.naver.prismplayer.analytics.qoe

/** A QoE policy: the transaction it opens, when it was made, and where each topic is reported. */
data class Policy(val tid: String, val timestamp: Long, val trackings: Tracking)

data class Tracking(val stats: List<StatPolicy>)

/** Reports of [topic] go to [url], at the seconds of [timeTable] (null: as they happen). */
data class StatPolicy(val type: String, val topic: String, val timeTable: List<Int>?, val url: String)

/** The policy server's answer: {"qoePolicy":{host,path,timeTable}}. */
internal class QoePolicyResponse(val qoePolicy: QoePolicy) {
    class QoePolicy(val host: String, val path: String, val timeTable: List<Int>?)
}
