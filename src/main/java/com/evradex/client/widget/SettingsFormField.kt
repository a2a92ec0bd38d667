/*
 * Labelled single-line text field for settings forms. The uppercase label sits at the top left. A
 * view with a rounded border sits below it, and the EditText is pinned to that view's top and
 * bottom edges so the text appears inside the border. The keyboard type picks the input type, and
 * any editor action calls the submit callback.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.text.InputType
import android.view.View
import android.widget.EditText
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.controllers.CommonKeyboardType
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignBottom
import com.evradex.client.layout.alignParentLeft
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.alignTop
import com.evradex.client.layout.below
import com.evradex.client.layout.matchParentWidth
import com.evradex.client.layout.label
import com.evradex.client.layout.layout
import com.evradex.client.singleton.activity
import java.util.Locale

@SuppressLint("ViewConstructor")
class SettingsFormField(
    inputLabel: String,
    keyboardType: CommonKeyboardType,
    editorOptions: Int,
    initialValue: String?,
    onSubmitFn: () -> Unit
) : _RelativeLayout() {

    /**
     * Reads the EditText's current contents each time it is accessed, so it reflects what the user
     * has typed.
     */
    val text get() = input.text.toString()

    /**
     * Assigned inside the layout block, which finishes before the initialValue step reads it.
     */
    private lateinit var input: EditText

    init {
        layout {
            val labelText = inputLabel.uppercase(Locale.ROOT)
            val labelLayout = label(labelText, 14, FontWeight.SEMIBOLD, Color.defaultTextColor) {
                alignParentLeft()
                alignParentTop()
            }

            // Rounded border drawn behind the text input.
            val inputHolder = View(activity)
            LayoutView.initView(inputHolder)
            view.addView(inputHolder)
            val inputHolderView = LayoutView(inputHolder)
            // The field holder and the EditText both use tileHeight, so the text is as tall as its
            // border.
            inputHolderView.height = tileHeight
            inputHolderView.matchParentWidth()
            inputHolderView.below(labelLayout, 10)
            inputHolderView.setBottomMargin(30)
            inputHolderView.view.background = createRoundedDrawable(3f, Color.defaultTextColor)

            val editText = CustomEditText()
            LayoutView.initView(editText)
            view.addView(editText)
            val editTextView = LayoutView(editText)
            editTextView.setHorizontalConstant(12)
            editTextView.height = tileHeight
            // Aligning to both the top and bottom of inputHolder overlays the text on the border
            // view instead of stacking it below.
            editTextView.alignTop(inputHolder)
            editTextView.alignBottom(inputHolder)
            editTextView.viewApply {
                setTextSize(17f)
                setSingleLine(true)

                // The transparent background removes the EditText's own background so the rounded
                // border behind it shows through.
                setBackgroundResource(android.R.color.transparent)
                setInputType(
                    when (keyboardType) {
                        CommonKeyboardType.DEFAULT -> InputType.TYPE_CLASS_TEXT
                        CommonKeyboardType.PASSWORD -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        CommonKeyboardType.EMAIL_ADDRESS -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    }
                )
                setTextColor(android.graphics.Color.DKGRAY)
                setImeOptions(editorOptions)
                // The listener ignores the action id and always returns true, so every editor
                // action counts as handled and triggers onSubmitFn.
                setOnEditorActionListener { _, _, _ -> onSubmitFn(); true }
            }
            input = editText
        }

        // Runs after the layout block because input is only initialized inside it.
        initialValue?.let { input.setText(it) }
    }

}
