/*
 * Provides the Android side of Network: connectivity checks through ConnectivityManager and POST
 * requests through a Volley queue. Its init runs on first use. It fills Network's global params
 * with app and device details, then asks for the FCM token and the advertising id in the
 * background, then restores pending requests. Token and advertising id values arrive later on the
 * main thread, so requests sent before then go out without them.
 */
package com.evradex.client.singleton

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.messaging.FirebaseMessaging
import java.util.Locale
import java.util.TimeZone

object NetworkHelper {
    /** Returns whether the network is offline. */
    fun isOffline(): Boolean {
        val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network counts as offline, and a connecting one counts as online.
        return connectivityManager.activeNetworkInfo?.isConnectedOrConnecting != true
    }

    /** Returns whether the current connection is metered. */
    fun isMetered(): Boolean {
        val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.isActiveNetworkMetered
    }

    /** Sends a POST request to [url] with [params], and returns the response via [callback]. */
    fun post(
        url: String,
        params: Map<String, String>,
        callback: (String?) -> Unit
    ) {
        // Every response, failures included (as null), reaches the callback, so Network's queue
        // always moves on.
        requestQueue.add(
            PostRequest(
                url,
                params
            ) { response, _ ->
                callback(response)
            }
        )
    }

    /** A POST request sending [params] as form parameters. */
    private class PostRequest(
        url: String,
        private val params: Map<String, String>,
        callback: (String?, VolleyError?) -> Unit
    ) : StringRequest(
        Request.Method.POST,
        url,
        {
            /**
             * On success, the body is passed with no error.
             */
            callback(it, null)
        },
        {
            // On any Volley error, null is passed, which Network treats as a failed attempt.
            callback(null, it)
        }
    ) {
        init {
            // The timeout is 12000 ms with 0 Volley retries and a backoff multiplier of 1, so
            // Network's own retry flag is the only resend.
            setRetryPolicy(DefaultRetryPolicy(12000, 0, 1f))
        }

        // Volley form-encodes this map as the POST body.
        override fun getParams(): Map<String, String> {
            return params
        }
    }

    /** Volley request queue. */
    private val requestQueue: RequestQueue = Volley.newRequestQueue(activity.applicationContext)

    init {
        // With putAll, any keys already present are overwritten.
        Network.getGlobalParams().putAll(
            mapOf(
                "version" to "7.4.0",
                "versionCode" to "349",
                "deviceType" to if (activity.isLargeScreen) "android_tablet" else "android_phone",
                "deviceDescription" to Build.MODEL,
                "screenScale" to activity.resources.displayMetrics.density.toString(),
                "osVersion" to Build.VERSION.RELEASE,
                "osBuild" to Build.ID,
                "timeZone" to TimeZone.getDefault().id,
                "locale" to Locale.getDefault().toString(),
                "appType" to App.appType.name
            )
        )

        // On failure, only a log entry is made, and no fcmToken param is added.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                App.postToMainThread {
                    Network.setFcmToken(task.result!!)
                }
            } else {
                Logger.logError(
                    "fcm_token_generation",
                    mapOf(
                        "message" to task.exception?.message
                    )
                )
            }
        }

        // getAdvertisingIdInfo blocks, so it runs off the main thread. The "lat" param holds the
        // limit-ad-tracking flag as "true" or "false".
        runOnBackgroundThread {
            try {
                val info = AdvertisingIdClient.getAdvertisingIdInfo(activity)
                App.postToMainThread {
                    info.id?.let { Network.getGlobalParams()["advertisingId"] = it }
                    Network.getGlobalParams()["lat"] = info.isLimitAdTrackingEnabled.toString()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Restored requests keep the params saved with them, without this init's global params
        // being merged again.
        Network.restorePendingRequests()
    }
}
