/*
 * Shows the health waiver screen: a centred title, the waiver text in a scroll view, and back and
 * agree buttons in the bottom corners of a relative layout. The buttons forward to the
 * controller's onBackPressed and acceptWaiver, so this view holds no state of its own.
 */
package com.evradex.client.views

import com.evradex.TextAlign
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.controllers.HealthWaiverViewController
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.initRelativeLayout
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentCenterHorizontal
import com.evradex.client.layout.alignParentLeft
import com.evradex.client.layout.alignParentRight
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.label
import com.evradex.client.layout.scrollView
import com.evradex.client.layout.textButton

class HealthWaiverView(private val controller: HealthWaiverViewController) : AbstractView(), View {

    override val root: _RelativeLayout = createRelativeLayout {
        initRelativeLayout()
        // Lets the string names below resolve as members of Strings.
        with(Strings) {
            label(healthWaiverTitle, textAlign = TextAlign.CENTER, textSize = 18, multiline = false) {
                alignParentCenterHorizontal()
                setTopMargin(36)
            }
            scrollView {
                view.isVerticalScrollBarEnabled = false
                view.isHorizontalScrollBarEnabled = false
                resetDimensions()
                // The top and bottom margins keep the scrolling text between the title, placed at
                // a top margin of 36, and the bottom buttons.
                setTopMargin(72)
                setBottomMargin(58)
                setLeftMargin(16)
                label(healthWaiverText, textSize = 16, multiline = true)
            }
            textButton(back(), onClick = controller::onBackPressed) {
                alignParentLeft()
                alignParentBottom()
                setMinHeight(18)
            }
            // Placed in the bottom right corner, opposite the back button.
            textButton(agree, onClick = controller::acceptWaiver) {
                alignParentRight()
                alignParentBottom()
                setMinHeight(18)
            }
        }
    }
}
