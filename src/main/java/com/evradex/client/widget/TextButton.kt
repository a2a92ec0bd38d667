/*
 * Styles a TextView as a text button. The text color changes while pressed, the font weight is
 * applied at construction, and every text set can be upper-cased.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.widget.TextView
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.toAndroidColor
import com.evradex.client.layout.AndroidViewDsl
import com.evradex.client.singleton.activity
import java.util.Locale

@AndroidViewDsl
@SuppressLint("ViewConstructor", "AppCompatCustomView")
class TextButton(size: Int, private val fontWeight: FontWeight, private val textColor: Color, private val allCaps: Boolean) : TextView(activity) {
    init {
        updateColors()
        textSize = size.toFloat()
    }

    private fun updateColors() {
        // Only white text gets a distinct pressed color (mid gray); any other color looks the same
        // pressed and unpressed.
        val colorActive = if (textColor == Color.white) Color(red = 127, green = 127, blue = 127) else textColor
        setTextColor(
            ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf(/* Default */)), intArrayOf(colorActive.toAndroidColor(), textColor.toAndroidColor())
            )
        )
        // Skipped in the layout editor preview.
        if (!isInEditMode) {
            setFontWeight(fontWeight)
        }
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        // Locale.ROOT keeps the upper-casing the same whatever the device locale.
        super.setText(if (allCaps) text.toString().uppercase(Locale.ROOT) else text, type)
    }
}
