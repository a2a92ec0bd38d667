// Stand-in for the Cast framework's media classes (play-services-cast-framework), which cannot
// start without Google Play services on the device: only the members this app calls. A client
// exists only within a session, and with no Cast device none starts.
package com.google.android.gms.cast.framework.media

import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.Result

class NotificationOptions private constructor(val targetActivityClassName: String?) {
    class Builder {
        private var targetActivityClassName: String? = null

        fun setTargetActivityClassName(name: String) = apply { targetActivityClassName = name }
        fun build() = NotificationOptions(targetActivityClassName)
    }
}

class CastMediaOptions private constructor(val notificationOptions: NotificationOptions?) {
    class Builder {
        private var notificationOptions: NotificationOptions? = null

        fun setNotificationOptions(options: NotificationOptions) = apply { notificationOptions = options }
        fun build() = CastMediaOptions(notificationOptions)
    }
}

/** Controls the media of a session's receiver. */
abstract class RemoteMediaClient {
    abstract val mediaStatus: MediaStatus?
    abstract val playerState: Int
    abstract val approximateStreamPosition: Long

    abstract fun load(request: MediaLoadRequestData): PendingResult<MediaChannelResult>
    abstract fun pause(): PendingResult<MediaChannelResult>
    abstract fun play(): PendingResult<MediaChannelResult>
    abstract fun seek(options: MediaSeekOptions): PendingResult<MediaChannelResult>
    abstract fun registerCallback(callback: Callback)

    interface MediaChannelResult : Result

    abstract class Callback {
        open fun onStatusUpdated() {}
    }
}
