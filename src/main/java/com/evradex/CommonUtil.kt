package com.evradex

import com.google.android.gms.cast.CastMediaControlIntent
import kotlin.math.ceil
import kotlinx.serialization.json.Json

private val tag: String = "APP_ID_PLACEHOLDER"
/**
 * Skips fields that hold default values, ignores unknown keys and accepts lenient input.
 */
val json = Json {
    encodeDefaults = false
    ignoreUnknownKeys = true
    isLenient = true
}

val Double.ceilToInt: Int
    get() = ceil(this).toInt()

val getTag: String
    get() = tag

val getJson: Json
    get() = json

/**
 * The Cast receiver sessions target: the app's own receiver id is not in this tree, so the Cast
 * library's default media receiver plays the app's HLS and MP4 streams.
 */
fun castReceiverAppId(): String = CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID
