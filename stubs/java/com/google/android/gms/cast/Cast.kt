// Stand-in for the Cast SDK (play-services-cast), which cannot start without Google Play services
// on the device: only the members this app calls. With no Cast device there is no session, so the
// media classes only carry what the app gives them.
package com.google.android.gms.cast

object CastMediaControlIntent {
    const val DEFAULT_MEDIA_RECEIVER_APPLICATION_ID = "CC1AD845"

    /** The media route category under which devices running the given receiver are discovered. */
    fun categoryForCast(applicationId: String): String = "com.google.android.gms.cast.CATEGORY_CAST/$applicationId"
}

class CastDevice(val friendlyName: String)

class MediaInfo private constructor(
    val contentId: String,
    val contentType: String?,
    val streamType: Int,
    val hlsSegmentFormat: String?,
    val hlsVideoSegmentFormat: String?,
) {
    class Builder(private val contentId: String) {
        private var contentType: String? = null
        private var streamType = 0
        private var hlsSegmentFormat: String? = null
        private var hlsVideoSegmentFormat: String? = null

        fun setContentType(type: String) = apply { contentType = type }
        fun setStreamType(type: Int) = apply { streamType = type }
        fun setHlsSegmentFormat(format: String) = apply { hlsSegmentFormat = format }
        fun setHlsVideoSegmentFormat(format: String) = apply { hlsVideoSegmentFormat = format }
        fun build() = MediaInfo(contentId, contentType, streamType, hlsSegmentFormat, hlsVideoSegmentFormat)
    }
}

class MediaLoadRequestData private constructor(val mediaInfo: MediaInfo?, val autoplay: Boolean) {
    class Builder {
        private var mediaInfo: MediaInfo? = null
        private var autoplay = true

        fun setMediaInfo(info: MediaInfo) = apply { mediaInfo = info }
        fun setAutoplay(autoplay: Boolean) = apply { this.autoplay = autoplay }
        fun build() = MediaLoadRequestData(mediaInfo, autoplay)
    }
}

class MediaSeekOptions private constructor(val position: Long) {
    class Builder {
        private var position = 0L

        fun setPosition(position: Long) = apply { this.position = position }
        fun build() = MediaSeekOptions(position)
    }
}

/** The receiver's media state: the player state and, while idle, why (0 when not idle). */
class MediaStatus(val playerState: Int, val idleReason: Int)
