package com.evradex.client

import J3.c_2
import J3.h_2
import J3.t_2
import android.content.Context
import com.evradex.castReceiverAppId
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions
import java.util.ArrayList

/**
 * Registers no extra session providers and sends media notifications to the app activity.
 */
class CastOptionsProvider : h_2 {
    override fun getAdditionalSessionProviders(p0: Context): MutableList<t_2> {
        return ArrayList()
    }

    /**
     * The receiver app id comes from castReceiverAppId, so every session targets that receiver.
     */
    override fun getCastOptions(p0: Context): c_2 {
        return c_2.a_2()
            .c(castReceiverAppId())
            .b(
                CastMediaOptions.Builder()
                    .setNotificationOptions(NotificationOptions.Builder().setTargetActivityClassName(".AppActivity").build())
                    .build()
            )
            .a()
    }
}
