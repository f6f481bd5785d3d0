// Stand-in for the maker's Nelo2 crash-report SDK (not served publicly; called by its obfuscated name): keeps the crash instance name and, per instance, the report settings, custom fields, user id and what is logged.
package com.navercorp.nelo2.android

import android.app.Application

object u_2 {
    private var crashInstanceName: String = "nelo2-android"

    class Instance(val reportServer: String, val projectName: String, val projectVersion: String, var userId: String) {
        val fields = linkedMapOf<String, String>()
        val logs = mutableListOf<String>()
        var sent = 0
    }

    val instances = java.util.concurrent.ConcurrentHashMap<String, Instance>()

    @JvmStatic
    fun T1(name: String) {
        crashInstanceName = name
    }

    @JvmStatic
    fun getCrashInstanceName(): String = crashInstanceName

    /** Whether the instance was set up. */
    @JvmStatic fun A1(instance: String) = instances.containsKey(instance)

    @JvmStatic fun y1(instance: String, app: Application, reportServer: String, options: f_2, projectName: String, projectVersion: String, userId: String) {
        instances[instance] = Instance(reportServer, projectName, projectVersion, userId)
    }

    @JvmStatic fun D1(instance: String, key: String, value: String) { instances[instance]?.fields?.put(key, value) }
    @JvmStatic fun F1(instance: String, key: String) { instances[instance]?.fields?.remove(key) }
    @JvmStatic fun E2(instance: String, userId: String) { instances[instance]?.userId = userId }
    @JvmStatic fun O(instance: String, t: Throwable?, code: String, message: String) = keep(instance, "FATAL", t, code, message)
    @JvmStatic fun G(instance: String, t: Throwable?, code: String, message: String) = keep(instance, "ERROR", t, code, message)
    @JvmStatic fun N2(instance: String, t: Throwable?, code: String, message: String) = keep(instance, "WARN", t, code, message)
    @JvmStatic fun q1(instance: String, t: Throwable?, code: String, message: String) = keep(instance, "INFO", t, code, message)
    @JvmStatic fun y(instance: String, t: Throwable?, code: String, message: String) = keep(instance, "DEBUG", t, code, message)
    /** Sends what is kept: here it marks it as sent. */
    @JvmStatic fun R(instance: String) { instances[instance]?.let { it.sent = it.logs.size } }

    private fun keep(instance: String, level: String, t: Throwable?, code: String, message: String) {
        val i = instances[instance] ?: return
        i.logs += "$level [$code] ${i.fields["Tag"]}: $message" + (t?.let { " ($it)" } ?: "")
    }
}
