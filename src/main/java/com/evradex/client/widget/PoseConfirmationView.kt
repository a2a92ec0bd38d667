/*
 * Builds a rounded, 80% overlay card with an icon and a centred, multi-line label. The card starts
 * hidden, and a tap on it calls fadeOut(0.3). setImage and setLabelText change the icon and text
 * after construction.
 */
package com.evradex.client.widget

import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import android.widget.TextView
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.AbstractView
import com.evradex.client.toAndroidColor
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.imageView
import com.evradex.client.layout.label
import com.evradex.client.layout.alignParentCenterVertical
import com.evradex.client.layout.alignParentLeft
import com.evradex.client.layout.alignParentRight
import com.evradex.client.layout.rightOf
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images

class PoseConfirmationView : AbstractView() {
    override val root = createRelativeLayout {
        // Starts hidden, so callers must show the card before it can be seen.
        view.hide()
        view.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 8f
            setColor(Color.overlay(0.8).toAndroidColor())
        }
        imageView = imageView(Images.likeConfirmationIcon) {
            alignParentLeft(10)
            alignParentCenterVertical()
        }
        textLabel = label(
            textSize = 14,
            weight = FontWeight.SEMIBOLD,
            color = Color.textColor(),
            text = "",
            textAlign = TextAlign.CENTER,
            multiline = true,
        ) {
            alignParentCenterVertical()
            // The label fills the space between the icon (5 gap) and the right edge (10 margin),
            // so long text wraps instead of overlapping the icon.
            rightOf(imageView, 5)
            alignParentRight(10)
        }
        onClick {
            this@PoseConfirmationView.fadeOut(0.3)
        }
    }

    /**
     * Both lateinit fields are assigned while root's builder runs during construction, so the
     * setters can be called on any constructed instance.
     */
    private lateinit var imageView: ImageView

    fun setImage(image: Image) {
        imageView.setImageResource(image.resourceId)
    }

    private lateinit var textLabel: TextView

    fun setLabelText(text: String) {
        textLabel.text = text
    }
}
