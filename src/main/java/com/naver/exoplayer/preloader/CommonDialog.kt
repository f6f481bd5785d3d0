package com.naver.exoplayer.preloader

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The pre-loader's executors: [DEFAULT] runs download work on a shared background pool. */
enum class CommonDialog {
    DEFAULT;

    private val executor by lazy { Executors.newCachedThreadPool() }

    fun get(): Executor = executor
}
