// Stand-in for the maker's NStat statistics SDK (not served publicly): builds the ACE client that Ace.init takes.
package com.nhncorp.nstatlog

import android.content.Context
import com.nhncorp.nstatlog.ace.AceClient

class StatLogClientFactory(private val context: Context?, private val appName: String?) {
    fun createAceClient(domain: String): AceClient = AceClient(appName, domain)
}
