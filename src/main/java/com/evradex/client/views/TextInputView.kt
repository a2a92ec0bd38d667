/*
 * Builds a single-field edit screen with a header titled by the controller, then a form field
 * prefilled with the controller's initial value, a Save button and a Cancel text button, each
 * placed below the last. The keyboard's Done action and Save both go through submitClicked, which
 * passes the field's current text to controller.submit. Cancel and the header back both call
 * onBackPressed. textField is only assigned once add returns, which is why the submit lambda can
 * refer to it.
 */
package com.evradex.client.views

import android.view.Gravity
import android.view.inputmethod.EditorInfo
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.View
import com.evradex.client.controllers.CommonKeyboardType
import com.evradex.client.controllers.TextInputViewController
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.add
import com.evradex.client.layout.addHeader
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.below
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.initRelativeLayout
import com.evradex.client.layout.matchParentWidth
import com.evradex.client.layout.matchParent
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.textButton
import com.evradex.client.widget.SettingsFormField
import com.evradex.client.widget.tileHeight
import com.evradex.client.widget.tilePadding

class TextInputView(private val controller: TextInputViewController) : AbstractView(), View {
    /**
     * lateinit because it is set inside the builder. Any read before add returns throws, but
     * onSubmitFn only reads it when the action fires later.
     */
    private lateinit var textField: SettingsFormField

    override val root: _RelativeLayout = createRelativeLayout {
        initRelativeLayout()

        val header = addHeader(title = controller.title, onBackPressed = { controller.onBackPressed() })

        relativeLayout {
            // Sits 30 below the header. Combined with alignParentBottom, the container stretches
            // from there to the bottom.
            below(header, 30)
            alignParentBottom()
            setHorizontalConstant(tilePadding)

            textField = add(
                SettingsFormField(
                    inputLabel = controller.inputLabel,
                    initialValue = controller.initialValue,
                    keyboardType = CommonKeyboardType.DEFAULT,
                    editorOptions = EditorInfo.IME_ACTION_DONE,
                    onSubmitFn = {
                        textField.clearFocus()
                        submitClicked()
                    }
                )
            ) {
                alignParentTop(30)
                matchParentWidth()
            }

            val saveButton = roundedTextButton(Strings.save(), tilePadding, { submitClicked() }) {
                // Save, then Cancel, chain below one another to form a vertical stack under the
                // field.
                below(textField)
            }

            textButton(Strings.cancel(), 14, FontWeight.SEMIBOLD, Color.foreground(), { controller.onBackPressed() }) {
                // Full width at tile height with centred text.
                setSize(matchParent, tileHeight)
                view.gravity = Gravity.CENTER
                below(saveButton)
            }
        }
    }

    private fun submitClicked() {
        // Sends the text exactly as entered, with no trimming or validation here.
        controller.submit(textField.text)
    }
}
