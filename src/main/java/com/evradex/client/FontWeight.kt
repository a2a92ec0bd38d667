/*
 * Loads one typeface per FontWeight once, when this file's values are first used, from the asset
 * file named after its fileName plus ".ttf"; typeface() returns the cached one.
 */
package com.evradex.client

import android.graphics.Typeface
import com.evradex.FontWeight
import com.evradex.client.singleton.activity

private val typefaces = FontWeight.entries.associateWith { weight ->
    Typeface.createFromAsset(activity.assets, "${weight.fileName}.ttf")!!
}

internal fun FontWeight.typeface(): Typeface = typefaces[this]!!
