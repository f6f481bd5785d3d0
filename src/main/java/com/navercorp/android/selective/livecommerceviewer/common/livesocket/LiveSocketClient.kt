/*
 * Wraps a socket.io client built at construction for the session's url, with its session id as the
 * query. connect registers the connect, broadcast and notice handlers before connecting. Each
 * event's first argument is parsed from JSON with Gson on the socket's thread, and the result is
 * posted to the main looper. disconnect removes every handler and then closes the socket.
 */
package com.navercorp.android.selective.livecommerceviewer.common.livesocket

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.LiveSessionIoResult
import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ShoppingLiveSessionIoBroadcastResult
import com.navercorp.android.selective.livecommerceviewer.common.livechat.model.ShoppingLiveSessionIoNoticeResult
import io.socket.client.IO
import io.socket.client.Socket

/** The live's socket (socket.io) at the session-io url, opened with its session id; its events reach the listener on the main thread. */
class LiveSocketClient(session: LiveSessionIoResult, private val listener: ShoppingLiveSocketListener) {
    companion object {
        const val EVENT_BROADCAST = "broadcast"
        const val EVENT_NOTICE = "notice"
    }

    private val gson = Gson()
    private val main = Handler(Looper.getMainLooper())
    /**
     * A null sessionId is sent as an empty value.
     */
    private val socket: Socket = IO.socket(session.url, IO.Options().apply { query = "sessionId=${session.sessionId.orEmpty()}" })

    fun connect(onConnected: () -> Unit) {
        // once means onConnected runs for the first connection only, not on reconnects.
        socket.once(Socket.EVENT_CONNECT) { main.post(onConnected) }
        socket.on(EVENT_BROADCAST) { args -> read(args, ShoppingLiveSessionIoBroadcastResult::class.java) { listener.onBroadcastChanged(it) } }
        socket.on(EVENT_NOTICE) { args -> read(args, ShoppingLiveSessionIoNoticeResult::class.java) { listener.onNotice(it) } }
        socket.connect()
    }

    private fun <T> read(args: Array<Any?>, type: Class<T>, deliver: (T) -> Unit) {
        // An event with no arguments, or JSON that parses to null, is dropped without reaching the
        // listener.
        val result = gson.fromJson(args.firstOrNull()?.toString() ?: return, type) ?: return
        main.post { deliver(result) }
    }

    fun disconnect() {
        // off() with no arguments removes all handlers, so no event arrives after disconnect. A
        // new connect registers them again.
        socket.off()
        socket.disconnect()
    }
}
