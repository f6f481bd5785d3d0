/*
 * Fire-and-forget launchers on the IO, Default and Main dispatchers. Each call builds a fresh
 * CoroutineScope with its own Job, so the coroutine isn't tied to any lifecycle and stops only
 * when the returned Job is cancelled or the block ends.
 */
package com.navercorp.android.selective.livecommerceviewer.common.tools.extension

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.launch

val UI: MainCoroutineDispatcher = Dispatchers.Main

fun launchIo(block: suspend CoroutineScope.() -> Unit): Job =
    CoroutineScope(Dispatchers.IO).launch(block = block)

fun launchDefault(block: suspend CoroutineScope.() -> Unit): Job =
    CoroutineScope(Dispatchers.Default).launch(block = block)

fun launchUi(block: suspend CoroutineScope.() -> Unit): Job =
    CoroutineScope(UI).launch(block = block)
