package com.navercorp.android.selective.livecommerceviewer.common.retrofit.util

import java.net.HttpURLConnection

/**
 * No Content 로 처리할 HTTP status code 목록
 */
val noContentHttpStatusCodes =
    arrayOf(
        HttpURLConnection.HTTP_NO_CONTENT, // 204, 어떠한 내용도 제공하지 않음
        HttpURLConnection.HTTP_RESET, // 205, 내용 전체 리셋
    )
