/*
 * Sets the analytics and Crashlytics user ID from App.cred and logs analytics events. The init
 * block sets the ID once on first use; call updateUserId again after the credential changes.
 */
package com.evradex.client.singleton

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.Serializable

object Firebase {
    private val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(activity)

    init {
        updateUserId()
    }

    fun updateUserId() {
        // The ID is the credential up to its last dash, e.g. "ab-cd-7" gives "ab-cd"; a null
        // credential leaves the ID unchanged.
        App.cred?.let { cred ->
            val userId = if (cred.contains('-')) cred.substring(0, cred.lastIndexOf('-')) else cred
            analytics.setUserId(userId)
            FirebaseCrashlytics.getInstance().setUserId(userId)
        }
    }

    fun logEvent(name: String, properties: Map<String, Any?>) {
        val bundle = Bundle()
        properties.forEach {
            // Int, Long, Double and Boolean are matched before Serializable, which they also
            // implement; strings go through putSerializable, and null becomes the text "null".
            when (val value = it.value) {
                is Int -> bundle.putInt(it.key, value)
                is Long -> bundle.putLong(it.key, value)
                is Double -> bundle.putDouble(it.key, value)
                is Boolean -> bundle.putBoolean(it.key, value)
                is Serializable -> bundle.putSerializable(it.key, value)
                else -> bundle.putString(it.key, "$value")
            }
        }
        analytics.logEvent(name, bundle)
    }
}
