package com.evradex.client.views

import com.evradex.TextAlign
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.controllers.HealthWaiverViewController
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.addBackground
import com.evradex.client.layout.alignParentBottomDefaults
import com.evradex.client.layout.alignParentCenterHorizontal
import com.evradex.client.layout.alignParentLeft
import com.evradex.client.layout.alignParentRightDefaults
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.label
import com.evradex.client.layout.scrollView
import com.evradex.client.layout.textButton

internal class HealthWaiverView(private val controller: HealthWaiverViewController) : AbstractView(), View {

    override val root: _RelativeLayout = createRelativeLayout {
        addBackground()
        with(Strings) {
            // The title is one line at the top; the scroll area below starts at 72 to leave room
            // for it.
            label(healthWaiverTitle, textAlign = TextAlign.CENTER, fontSize = 18, multiline = false) {
                alignParentCenterHorizontal()
                topMargin = 36
            }
            scrollView {
                view.isVerticalScrollBarEnabled = false
                view.isHorizontalScrollBarEnabled = false
                resetDimensions()
                topMargin = 72
                // The bottom margin of 58 keeps the scrolling text above the Back and Agree
                // buttons pinned to the bottom corners.
                bottomMargin = 58
                startMargin = 16
                label(healthWaiverText, fontSize = 16, multiline = true) {
                    aboveDefaults()
                }
            }
            // Back and Agree sit at the same bottom row on opposite sides and pass taps to the
            // controller.
            textButton(back, controller::onBackClicked) {
                alignParentLeft()
                alignParentBottomDefaults()
                minimumHeight = 18
            }
            textButton(agree, controller::onAgreeClicked) {
                alignParentRightDefaults()
                alignParentBottomDefaults()
                minimumHeight = 18
            }
        }
    }
}
