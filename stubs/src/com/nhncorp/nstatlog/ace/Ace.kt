// Stand-in for the maker's NStat ACE statistics client (not served publicly): keeps the client Ace.init gets; events go to logcat only.
package com.nhncorp.nstatlog.ace

class AceClient(val appName: String?, val domain: String) {
    fun send(category: String, action: String) {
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
