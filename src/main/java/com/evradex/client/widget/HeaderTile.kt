/*
 * A drawer tile showing a section title, uppercased, in a white semibold label of size 15 pinned
 * toward the frame's bottom, whose opacity follows the drawer's progress.
 */
package com.evradex.client.widget

import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.SettingsDrawerUtil
import com.evradex.client.api.SettingSelectorSection
import com.evradex.client.layout.bottom
import com.evradex.client.layout.createFrameLayout
import com.evradex.client.layout.label
import com.evradex.client.layout.wrapContent

/**
 * Displays a section's title.
 */
class HeaderTile(private val section: SettingSelectorSection) : DrawerTile {

    val frame = createFrameLayout {
        label(section.title.uppercase(), 15, FontWeight.SEMIBOLD, Color.white) {
            setSize(wrapContent, wrapContent)
            bottom(11)
        }
    }

    override fun setProgress(progress: Double) {
        // The progress, SettingsDrawerUtil.halfFraction and 1.0 go through interpolate, and its
        // Double result becomes the whole frame's alpha.
        frame.alpha = interpolate(0.0, 1.0, progress, SettingsDrawerUtil.halfFraction, 1.0).toFloat()
    }
}
