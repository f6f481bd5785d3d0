// Stand-in for the maker's NStat ACE statistics client (not served publicly): keeps the client Ace.init gets; events sent are kept in order (events) and logged.
package com.nhncorp.nstatlog.ace

class AceClient(val appName: String?, val domain: String) {
    /** Events sent, as "category.action". */
    val events: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

    fun send(category: String, action: String) {
        events.add("$category.$action")
        android.util.Log.d("Ace", "$domain $appName $category.$action")
    }
}

object Ace {
    var client: AceClient? = null
        private set

    @JvmStatic
    fun init(client: AceClient) {
        this.client = client
    }
}
