package livestatus

/** Status of a live, and which pollings it stops. */
enum class LiveStatus {
    NONE, STANDBY, ONAIR, TEMPORARY, END, BLOCK;

    val isNone: Boolean get() = this == NONE

    private val isFinished: Boolean get() = this == END || this == BLOCK

    val isStopLiveInfoPolling: Boolean get() = isFinished

    /** Extras are polled while the live stands by or runs; NONE has its own extras polling. */
    val isStopLiveExtraPolling: Boolean get() = isFinished || isNone

    val isStopExtraLongPolling: Boolean get() = isFinished

    /** Watching rewards count only while the live is on air. */
    val isStopCheckRewardPolling: Boolean get() = this != ONAIR
}
