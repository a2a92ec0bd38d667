/*
 * Image view that shows a blurred copy of either another view or a bitmap, darkened by a
 * translucent black color filter. Setting either property stores it and, when the value is
 * non-null, defers the Blurry render into this view via post.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.ImageView

import com.evradex.client.singleton.activity
import jp.wasabeef.blurry.Blurry

@SuppressLint("AppCompatCustomView", "ViewConstructor")
class BlurView : ImageView(activity) {
    var underView: View? = null
        set(newValue) {
            field = newValue
            newValue?.let { post { applyBlurView(newValue, this) } }
        }

    var underBitmap: Bitmap? = null
        set(newValue) {
            field = newValue
            newValue?.let { post { applyBlurBitmap(newValue, this) } }
        }

    init {
        // Being clickable lets this view consume touches, so taps don't fall through to the views
        // beneath it.
        isClickable = true
        // Alpha 70 of 255 darkens the image by roughly 27%.
        setColorFilter(Color.argb(70, 0, 0, 0))
    }

    private fun applyBlurBitmap(bitmap: Bitmap, view: BlurView) {
        Blurry.with(activity)
            .radius(16)
            .sampling(8)
            .from(bitmap)
            .into(view)
    }

    private fun applyBlurView(under: View, view: BlurView) {
        Blurry.with(activity)
            .radius(16)
            .sampling(8)
            .capture(under)
            .into(view)
    }
}
