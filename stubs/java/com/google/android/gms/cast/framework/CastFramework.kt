// Stand-in for the Cast framework (play-services-cast-framework), which cannot start without
// Google Play services on the device: only the members this app calls. It reads the app's
// OptionsProvider as the framework does and discovers no device, so its state stays
// NO_DEVICES_AVAILABLE and no session starts.
package com.google.android.gms.cast.framework

import android.content.Context
import android.content.pm.PackageManager
import androidx.mediarouter.app.MediaRouteButton
import androidx.mediarouter.media.MediaRouteSelector
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.RemoteMediaClient

class CastOptions private constructor(val receiverApplicationId: String, val castMediaOptions: CastMediaOptions?) {
    class Builder {
        private var receiverApplicationId = ""
        private var castMediaOptions: CastMediaOptions? = null

        fun setReceiverApplicationId(id: String) = apply { receiverApplicationId = id }
        fun setCastMediaOptions(options: CastMediaOptions) = apply { castMediaOptions = options }
        fun build() = CastOptions(receiverApplicationId, castMediaOptions)
    }
}

abstract class SessionProvider

interface OptionsProvider {
    fun getCastOptions(context: Context): CastOptions
    fun getAdditionalSessionProviders(context: Context): List<SessionProvider>?
}

fun interface CastStateListener {
    fun onCastStateChanged(state: Int)
}

class CastSession(val castDevice: CastDevice?, val remoteMediaClient: RemoteMediaClient?)

class SessionManager {
    var currentCastSession: CastSession? = null
        private set

    fun endCurrentSession(stopCasting: Boolean) {
        currentCastSession = null
    }
}

class CastContext private constructor(val castOptions: CastOptions) {
    private val sessionManager = SessionManager()
    private val listeners = mutableListOf<CastStateListener>()

    /** 1 no devices available, 2 not connected, 3 connecting, 4 connected. */
    val castState: Int
        get() = if (sessionManager.currentCastSession != null) 4 else 1

    fun getSessionManager(): SessionManager = sessionManager

    fun addCastStateListener(listener: CastStateListener) {
        listeners += listener
    }

    companion object {
        private var instance: CastContext? = null

        /** Built once from the OptionsProvider the app's manifest names, as the framework does. */
        @JvmStatic
        fun getSharedInstance(context: Context): CastContext = instance ?: run {
            val app = context.applicationContext
            val info = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
            val providerName = info.metaData?.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME")
                ?: error("The manifest names no Cast OptionsProvider")
            val provider = Class.forName(providerName).getDeclaredConstructor().newInstance() as OptionsProvider
            CastContext(provider.getCastOptions(app)).also { instance = it }
        }
    }
}

object CastButtonFactory {
    /** Lets the button look for devices that run the app's receiver. */
    @JvmStatic
    fun setUpMediaRouteButton(context: Context, button: MediaRouteButton) {
        val appId = CastContext.getSharedInstance(context).castOptions.receiverApplicationId
        button.routeSelector = MediaRouteSelector.Builder()
            .addControlCategory(CastMediaControlIntent.categoryForCast(appId))
            .build()
    }
}
