/*
 * Shows a centered image button whose image reflects the caller's boolean. A click passes the
 * negated value to onValueChanged and then redraws from getValue. The caller owns the value, so
 * updateImage must be called after the value changes elsewhere.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._FrameLayout
import com.evradex.client.layout.center
import com.evradex.client.resources.Images

@SuppressLint("ViewConstructor")
class Toggle(private val getValue: () -> Boolean, private val onValueChanged: (Boolean) -> Unit) : _FrameLayout() {
    private var button: ImageButton

    init {
        // The button's size comes from the on image, whichever state is shown.
        val image = Images.toggleOn
        val imageButton = ImageButton()
        LayoutView.initView(imageButton)
        addView(imageButton)
        val buttonLayout = LayoutView(imageButton)
        buttonLayout.setSize(image.width, image.height)
        buttonLayout.onClick(::toggle)
        buttonLayout.view.setImage(image)
        buttonLayout.center()
        button = imageButton

        updateImage()
    }

    private fun toggle() {
        // updateImage reads getValue again, so the image follows whatever the callback actually
        // stored.
        onValueChanged(!getValue())
        updateImage()
    }

    fun updateImage() {
        button.setImage(if (getValue()) Images.toggleOn else Images.toggleOff)
    }
}
