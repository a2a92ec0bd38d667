package com.evradex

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
