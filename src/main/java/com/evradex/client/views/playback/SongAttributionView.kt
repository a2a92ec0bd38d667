/*
 * Shows a one-row strip with a right-aligned, tappable attribution label and a skip image button.
 * Both stay hidden until setAttributionText gets non-null text, and are hidden again when it gets
 * null. Tapping the button runs the callback passed to setSkipCallback. That callback must be set
 * before the first tap, because the field is lateinit and reading it unset throws.
 */
package com.evradex.client.views.playback

import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.AbstractView
import com.evradex.client.Util
import com.evradex.client.View
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.add
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.label
import com.evradex.client.layout.alignParentCenterVertical
import com.evradex.client.layout.setLinearLayoutGravity
import com.evradex.client.layout.setLayoutWeight
import com.evradex.client.resources.Images
import com.evradex.client.widget.ImageButton
import com.evradex.client.widget.hide
import com.evradex.client.widget.setImage
import com.evradex.client.widget.show

class SongAttributionView : AbstractView(), View {
    private var attributionLabel: TextView? = null
    private var skipButton: ImageView? = null
    private lateinit var onSkipClicked: () -> Unit

    override val root: _RelativeLayout = createRelativeLayout {
        horizontalLayout {
            alignParentCenterVertical()

            // Text size drops from 15 to 13 on compact screens.
            attributionLabel = label(
                textSize = if (Util.isCompactScreen()) 13 else 15,
                weight = FontWeight.MEDIUM,
                color = Color.primaryText(),
                textAlign = TextAlign.RIGHT,
                isTappable = true
            ) {
                setLinearLayoutGravity(Gravity.TOP or Gravity.RIGHT)
                // Weight 1 makes the label take all the width left after the button, which keeps
                // the button at the row's right end.
                setLayoutWeight(1f)
                setTopMargin(15)
            }

            val image = Images.attributionSkipButton
            skipButton = add(ImageButton()) {
                // Sized to the image's own width and height.
                setSize(image.width, image.height)
                onClick {
                    onSkipClicked.invoke()
                }
                view.setImage(image)
                setLinearLayoutGravity(Gravity.CENTER_VERTICAL or Gravity.RIGHT)
            }
        }
        // No text yet, so nothing shows until setAttributionText gives one.
        hideContent()
    }

    fun hideContent() {
        attributionLabel?.hide()
        skipButton?.hide()
    }

    fun showContent() {
        attributionLabel?.show()
        skipButton?.show()
    }

    fun setSkipCallback(callback: () -> Unit) {
        onSkipClicked = callback
    }

    fun setAttributionText(text: String?) {
        // attributionLabel is assigned while root is built, so it is already set whenever this
        // runs after construction.
        attributionLabel!!.text = text
        if (text == null) {
            hideContent()
        } else {
            showContent()
        }
    }
}
