package com.evradex.client

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.net.URL

/**
 * The bitmap stays null until the background download finishes; readers must handle null.
 */
internal class AndroidServerImage(
    val url: String,
) : ServerImage {
    var bitmap: Bitmap? = null
        private set

    init {
        Thread {
            // A failed download or decode leaves bitmap null.
            bitmap = URL(url).openConnection().getInputStream().let { inputStream ->
                BitmapFactory.decodeStream(inputStream)
            }
        }.start()
    }
}
