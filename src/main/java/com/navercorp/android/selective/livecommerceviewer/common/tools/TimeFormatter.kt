/*
 * Parses colon-separated duration strings and formats millisecond durations as clock text.
 * formatDuration writes through a Formatter that appends to a shared StringBuilder, so the builder
 * is emptied before each format.
 */
package com.navercorp.android.selective.livecommerceviewer.common.tools

import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.parseHours
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.parseMinutes
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.parseSeconds
import java.util.Formatter
import java.util.Locale
import java.util.concurrent.TimeUnit

object TimeFormatter {

    private val builder = StringBuilder()
    private val formatter = Formatter(builder, Locale.getDefault())

    /**
     * 주어진 문자열을 파싱한다.
     * parsing signature: 6:54:33.500
     *
     * @return milliseconds 값 리턴. null 이거나 빈 문자열이면 0을 리턴
     */
    fun parseDurationMillis(durationStr: String?): Long {
        if (durationStr == null || durationStr.isBlank()) {
            return 0
        }

        var sum = 0L

        // 뒤에서부터 순서대로 처리한다.
        durationStr.split(":").reversed().forEachIndexed { index, str ->
            when (index) {
                // Fields count from the end: in 6:54:33.500, 33.500 goes to seconds, 54 to minutes
                // and 6 to hours. Any further leading fields are ignored.
                0 -> sum += parseSeconds(str)
                1 -> sum += parseMinutes(str)
                2 -> sum += parseHours(str)
            }
        }

        return sum
    }

    /**
     * - 1시간 이상: "Hour:Minute:Second" 형식으로 반환한다.
     * - 1시간 미만: "Minute:Second" 형식으로 반환한다.
     */
    fun formatDuration(timeMillis: Long): String {
        // Rounds to the nearest whole second, half up: 59,500 becomes 60,000 and shows 01:00,
        // while 59,499 shows 00:59.
        val timeMillisRemoveRed = timeMillis.plus(500) / 1000 * 1000

        val totalSeconds = TimeUnit.MILLISECONDS.toSeconds(timeMillisRemoveRed)

        val seconds = TimeUnit.SECONDS.run {
            toSeconds(totalSeconds) - TimeUnit.MINUTES.toSeconds(toMinutes(totalSeconds))
        }

        val minutes = TimeUnit.SECONDS.run {
            toMinutes(totalSeconds) - TimeUnit.HOURS.toMinutes(toHours(totalSeconds))
        }

        val hours = TimeUnit.SECONDS.toHours(totalSeconds)

        // Without this reset, the new text would follow the previous result.
        builder.setLength(0)

        // For 3,725,600 ms the total is 3,726 s, which gives 1 hour, 2 minutes and 6 seconds,
        // shown as 1:02:06.
        return if (hours > 0) {
            formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        } else {
            formatter.format("%02d:%02d", minutes, seconds).toString()
        }
    }
}
