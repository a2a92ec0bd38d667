package com.evradex.client

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.IOException
import java.net.URL

/**
 * Starts a background thread on construction that downloads and decodes the image at url. bitmap
 * stays null until the thread finishes, and also stays null after an IOException or a stream that
 * cannot be decoded.
 */
internal class AndroidServerImage(
    val url: String,
) : ServerImage {
    /**
     * Volatile so that other threads see the value written by the loader thread.
     */
    @Volatile
    var bitmap: Bitmap? = null
        private set

    init {
        Thread {
            bitmap = try {
                URL(url).openConnection().getInputStream().use { inputStream ->
                    BitmapFactory.decodeStream(inputStream)
                }
            } catch (e: IOException) {
                null
            }
        }.start()
    }
}

fun createServerImage(url: String): ServerImage {
    return AndroidServerImage(url)
}
