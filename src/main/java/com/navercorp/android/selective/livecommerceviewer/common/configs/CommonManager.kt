/*
 * Holds one process-wide CommonConfigs instance and the application context. init must run first:
 * until then, every setter does nothing, and the statistics client is built with a null context
 * and no app name.
 */
package com.navercorp.android.selective.livecommerceviewer.common.configs

import android.app.Application
import android.content.Context

import com.navercorp.android.selective.livecommerceviewer.common.model.Config
import com.navercorp.android.selective.livecommerceviewer.common.model.ShoppingLiveCookie
import com.nhncorp.nstatlog.StatLogClientFactory
import com.nhncorp.nstatlog.ace.Ace

object CommonManager {

    private var context : Context? = null

    private var configs: CommonConfigs? = null

    fun getConfigs() = configs

    fun getContext() = context

    fun init(application: Application, configs: CommonConfigs) {
        // Only the first configs passed in are kept. Later init calls leave them in place but
        // still replace the context.
        if (this.configs == null) {
            this.configs = configs
        }

        context = application.applicationContext
    }

    fun initAceWithAceDomain(aceDomain: String) {
        Ace.init(
            StatLogClientFactory(context, getConfigs()?.appAceName)
                .createAceClient(aceDomain)
        )
    }

    fun setLoginCookie(cookie: String) {
        getConfigs()?.loginCookie = cookie
    }

    fun setLiveCookie(liveCookie: ShoppingLiveCookie) {
        getConfigs()?.liveCookie = liveCookie
    }

    fun setConfig(config: Config?) {
        getConfigs()?.config = config
    }

    /**
     * Resets the login cookie to an empty string and clears config, but leaves liveCookie as it
     * is.
     */
    fun onLogout() {
        getConfigs()?.also {
            it.loginCookie = ""
            it.config = null
        }
    }
}
