/*
 * Turns a multiview JSON, keyed by track name and then by frame index, into one list of
 * time-stamped ratio rectangles per track. Frames are read from index 0 at a fixed fps. Reading
 * stops at the first index that any track lacks, so every list ends up the same length. Any parse
 * error gives an empty list.
 */
package com.naver.prismplayer.multiview

import org.json.JSONObject

/**
 * Multiview용 json에서 생성한다.
 */
@Suppress("SameParameterValue")
fun parseMultiViewJson(
    json: String,
    width: Int,
    height: Int,
    fps: Int = 30
): List<TimedRectList> = runCatching {
    // This is the frame length in microseconds: at 30 fps it is 33333, so frame 3 maps to 99999 µs
    // and positionMs 99.
    val eachFrameToMcs = 1000000L / fps
    var currentFrameToMcs = 0L
    var frameCount = 0

    // Effect효과 적용하기 위한 Cropping 정보를 담은 Json parsing및 각 effect을 담는 Array를 작성한다.
    ArrayList<TimedRectList>().also { timedRectRatioArray ->

        // 전체 json parsing
        val multiviewPierceJson = JSONObject(json)
            .apply {
                keys().forEach { timedRectRatioArray += TimedRectList(it) }
            }

        // effect 적용 시기
        while (true) {
            val str = frameCount.toString()
            val positionMs = currentFrameToMcs / 1000L

            var validCount = 0

            for (timedRectList in timedRectRatioArray) {
                // A missing frame entry ends this inner loop early and leaves validCount short,
                // which then ends the outer loop.
                val array = multiviewPierceJson
                    .getJSONObject(timedRectList.name).optJSONArray(str)
                    ?: break // Cropping 정보가 없을 경우 중단한다.

                val arrX = array.getLong(0)
                val arrY = array.getLong(1)
                val recWidth = array.getLong(2)
                val recHeight = array.getLong(3)

                val eachWidth = width.toFloat()
                // Pixel values are divided into 0–1 ratios: x 480 of width 1920 gives left 0.25.
                val eachLeft = arrX / eachWidth
                val eachHeight = height.toFloat()
                val eachTop = arrY / eachHeight

                timedRectList.add(
                    TimedRectF(
                        positionMs = positionMs,
                        left = eachLeft,
                        top = eachTop,
                        right = eachLeft + (recWidth / eachWidth),
                        bottom = eachTop + (recHeight / eachHeight)
                    )
                )
                validCount++
            }
            // 조건에 맞는 개수를 채우지 못했을 경우 parsing을 완료한다.
            if (timedRectRatioArray.isEmpty() || validCount != timedRectRatioArray.size) {
                break
            }

            currentFrameToMcs += eachFrameToMcs
            frameCount++
        }
    }
}.getOrDefault(listOf())
