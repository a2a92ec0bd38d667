/*
 * Builds a modal alert from an AlertViewController. A dimmed, clickable full-screen backdrop holds
 * a white rounded card anchored to the bottom. The card stacks an optional title, the message and
 * a row of buttons, each placed relative to the one above. Button taps call the controller's
 * dispatchNegativeAction or dispatchPositiveAction.
 */
package com.evradex.client.views

import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.AbstractView
import com.evradex.client.View
import com.evradex.client.controllers.AlertViewController
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.below
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.label
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.setLayoutWeight
import com.evradex.client.widget.createRoundedDrawable
import com.evradex.client.widget.setBgColor

class AlertView(controller: AlertViewController) : AbstractView(), View {
    override val root = createRelativeLayout {
        // Dimmed full-screen backdrop that swallows touches behind the alert
        view.isClickable = true
        view.setBgColor(Color.overlay(0.5))

        relativeLayout {
            alignParentBottom(20)
            setHorizontalConstant(20)
            view.background = createRoundedDrawable(20, Color.white)

            // The title label exists only when controller.title is non-null; the null result tells
            // the message label where to anchor.
            val titleLabel = if (controller.title != null) {
                label(controller.title, textSize = 16, weight = FontWeight.SEMIBOLD, color = Color.primaryText()) {
                    alignParentTop(20)
                    setHorizontalConstant(20)
                }
            } else {
                null
            }

            val contentLabel = label(controller.message, textSize = 12, color = Color.primaryText(), weight = FontWeight.REGULAR) {
                // With a title, the message sits 10 below it; without one, it takes the title's
                // place at the card top, using 20.
                titleLabel?.let { below(it, 10) } ?: alignParentTop(20)
                setHorizontalConstant(20)
            }

            horizontalLayout(spacingDp = 10) {
                below(contentLabel, 15)
                setHorizontalConstant(20)
                setBottomMargin(20)

                // The negative button is optional; with both buttons present, each weight-1
                // container takes half the row, otherwise the positive one fills it alone.
                controller.negativeButton?.let { buttonState ->
                    relativeLayout {
                        setLayoutWeight(1f)
                        roundedTextButton(
                            buttonState.title.orEmpty(),
                            backgroundColor = Color.secondary(),
                            onClick = controller::dispatchNegativeAction,
                        )
                    }
                }

                // The positive button is read without a null check, so it always appears; a null
                // title shows as empty text.
                val okButtonState = controller.positiveButton
                relativeLayout {
                    setLayoutWeight(1f)
                    roundedTextButton(okButtonState.title.orEmpty(), onClick = controller::dispatchPositiveAction)
                }
            }
        }
    }
}
