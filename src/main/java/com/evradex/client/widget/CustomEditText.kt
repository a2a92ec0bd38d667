/*
 * An EditText styled in white: white text, a hint at 178/255 alpha, and a white background tint.
 * The empty state array in the tint matches every state. Medium font weight is applied except in
 * the layout editor's preview mode. Changing the input type keeps the typeface that was in place
 * before.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.EditText
import com.evradex.FontWeight
import com.evradex.client.layout.AndroidViewDsl
import com.evradex.client.singleton.activity

@AndroidViewDsl
@SuppressLint("ViewConstructor")
class CustomEditText : EditText(activity) {
    init {
        applyStyle()
    }

    private fun applyStyle() {
        setTextColor(Color.WHITE)
        setHintTextColor(Color.argb(178, 0xff, 0xff, 0xff))
        backgroundTintList = ColorStateList(arrayOf(intArrayOf()), intArrayOf(Color.WHITE))
        if (!isInEditMode) setFontWeight(FontWeight.MEDIUM)
    }

    override fun setInputType(type: Int) {
        val before = typeface
        super.setInputType(type)

        // Keep the typeface that was in use before the input type changed.
        typeface = before
    }
}
