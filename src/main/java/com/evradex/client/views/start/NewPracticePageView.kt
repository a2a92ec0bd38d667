/*
 * Start-screen page built around a circular length selector, with a column of centred message
 * labels at the top, a selector area above a bottom band, and a settings drawer. The whole layout
 * is built once when the view is constructed, which also assigns the three lateinit fields, so
 * every later method can use them. reload() refreshes the selector labels, the drawer layout and
 * the message column, and it runs on every attach. The other methods pass pause, haptic and drawer
 * requests on to the selector or the drawer.
 */
package com.evradex.client.views.start

import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.AbstractView
import com.evradex.client.Util
import com.evradex.client.View
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.layout._LinearLayout
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.centerInParent
import com.evradex.client.layout.add
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.fillParent
import com.evradex.client.layout.label
import com.evradex.client.layout.layout
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.removeAllSubviews
import com.evradex.client.layout.verticalLayout
import com.evradex.client.manifest
import com.evradex.client.widget.CircularLengthSelectorView
import com.evradex.client.widget.SettingsDrawer
import com.evradex.client.widget.settingsDrawerContainer
import com.evradex.client.widget.smallPadding
import com.evradex.client.widget.tileHeight

class NewPracticePageView : AbstractView(), View {
    private lateinit var lengthSelector: CircularLengthSelectorView
    private lateinit var contentLayout: _LinearLayout
    private lateinit var settingsDrawer: SettingsDrawer

    override val root = createRelativeLayout {
        contentLayout = verticalLayout {
            alignParentTop(topMargin, true)
            setHorizontalConstant(smallPadding)
        }

        relativeLayout {
            fillParent()
            alignParentTop()
            // The bottom edge is raised by tileHeight plus StartViewConstants.itemSize plus
            // Util.noInset, so the selector is centred in the space above that band rather than on
            // the whole screen.
            alignParentBottom(tileHeight + StartViewConstants.itemSize + Util.noInset)

            lengthSelector = add(CircularLengthSelectorView()) {
                // Width and height use the same expression, so the selector is always square, with
                // a side of twice the sum of circleSize and circlePadding.
                setSize(
                    2 * (NewPracticePage.circleSize + NewPracticePage.circlePadding),
                    2 * (NewPracticePage.circleSize + NewPracticePage.circlePadding),
                )
                centerInParent()
            }
        }

        settingsDrawer = settingsDrawerContainer {
            resetDimensions()
        }
    }

    override fun onAttach() {
        reload()
    }

    fun onPause() {
        lengthSelector.refreshSlider()
    }

    fun setHapticFeedback(hapticFeedback: Boolean) {
        lengthSelector.updateLengthText(hapticFeedback = hapticFeedback)
    }

    /** Closes the drawer if it is open; returns whether it was. */
    fun collapseDrawer(): Boolean = settingsDrawer.collapse()

    fun openDrawer(showTooltip: Boolean, onCollapsedDrawer: () -> Unit) {
        settingsDrawer.expand(showTooltip, onCollapsedDrawer)
    }

    fun cancelDrawerAnimation() {
        settingsDrawer.cancelAnimation()
    }

    fun reload() {
        lengthSelector.updateLabels()
        settingsDrawer.updateLayout()
        contentLayout.layout {
            // Clearing first keeps repeated reloads from stacking a second set of message labels
            // under the first.
            removeAllSubviews()

            // One centred label per startScreenPrimaryMessages entry; an empty list leaves the content area
            // blank.
            manifest.startScreenPrimaryMessages.forEach { text ->
                label(text, 19, FontWeight.MEDIUM, Color.white, textAlign = TextAlign.CENTER)
            }
        }
    }

    companion object {
        /**
         * This is 20 on compact screens and 30 otherwise, so drawerOffset, which adds 50, comes to
         * 70 or 80.
         */
        private val topMargin = if (Util.isCompactScreen()) 20 else 30
        private val drawerOffset = topMargin + 50
    }
}
