/*
 * Supplies the Cast framework with its options: the receiver app id from castReceiverAppId, no
 * extra session providers, and media notifications that open an activity named by a class-name
 * string.
 */
package com.evradex.client

import android.content.Context
import com.evradex.castReceiverAppId
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions
import java.util.ArrayList

class CastOptionsProvider : OptionsProvider {
    override fun getAdditionalSessionProviders(context: Context): MutableList<SessionProvider> {
        return ArrayList()
    }

    override fun getCastOptions(context: Context): CastOptions {
        return CastOptions.Builder()
            .setReceiverApplicationId(castReceiverAppId())
            .setCastMediaOptions(
                CastMediaOptions.Builder()
                    .setNotificationOptions(NotificationOptions.Builder().setTargetActivityClassName("com.evradex.AppActivity").build())
                    .build()
            )
            .build()
    }
}
