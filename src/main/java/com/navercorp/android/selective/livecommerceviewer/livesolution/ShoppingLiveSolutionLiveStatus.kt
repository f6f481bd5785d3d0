/*
 * Collapses LiveStatus into three solution-level states and returns the chosen constant's name, or
 * null.
 */
package com.navercorp.android.selective.livecommerceviewer.livesolution

import livestatus.LiveStatus

enum class ShoppingLiveSolutionLiveStatus {
    READY,
    ONAIR,
    END;

    companion object {
        /**
         * LiveStatus에 대응하는 status String 반환
         */
        fun getStatusStringByLiveStatus(liveStatus: LiveStatus?) : String? {
            // NONE and STANDBY map to READY, TEMPORARY to ONAIR, BLOCK to END; null or any other
            // value falls to null, so TEMPORARY yields "ONAIR".
            val statusString : String? = when(liveStatus) {
                LiveStatus.NONE,
                LiveStatus.STANDBY    -> READY.name

                LiveStatus.ONAIR,
                LiveStatus.TEMPORARY  -> ONAIR.name

                LiveStatus.END,
                LiveStatus.BLOCK      -> END.name

                else -> null
            }
            return statusString
        }
    }
}
