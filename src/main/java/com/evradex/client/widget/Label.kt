/*
 * A TextView built with a fixed font size, weight and colour, taking the app's own Color and
 * FontWeight types.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.widget.TextView
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.toAndroidColor
import com.evradex.client.singleton.activity

@SuppressLint("ViewConstructor")
class Label(
    fontSize: Int,
    private val fontWeight: FontWeight,
    private val textColor: Color,
) : TextView(activity) {
    init {
        applyStyle()
        // Setting textSize from a Float uses the default scaled-pixel unit.
        textSize = fontSize.toFloat()
    }

    private fun applyStyle() {
        setTextColor(textColor.toAndroidColor())
        // The weight is skipped in the layout editor's edit mode, which then shows the default
        // typeface.
        if (!isInEditMode) setFontWeight(fontWeight)
    }
}
