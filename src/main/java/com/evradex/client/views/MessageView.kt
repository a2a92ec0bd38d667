/*
 * Builds a full-screen message page from the controller's message, using one of three layouts
 * chosen once at construction: plain scrolling text, text with a link button, or a feedback form
 * with a text field and submit button. The init block picks the state before the root layout is
 * built, and every later branch reads that state. The root stacks a header, a footer and a content
 * area placed between them, and each button calls back into the controller. A field stays null
 * when its view is not built for the chosen layout. Later, hide() collapses the form and shows a
 * hint, and getInputText() reads what the user typed.
 */
package com.evradex.client.views

import android.text.InputType
import android.view.Gravity
import android.widget.EditText
import com.evradex.Color
import com.evradex.Duration
import com.evradex.FontWeight
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.Util
import com.evradex.client.View
import com.evradex.client.controllers.MessageViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout._ScrollView
import com.evradex.client.layout.above
import com.evradex.client.layout.addHeader
import com.evradex.client.layout.alignParentLeft
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.centerInParent
import com.evradex.client.layout.fillParent
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentCenterHorizontal
import com.evradex.client.layout.alignParentCenterVertical
import com.evradex.client.layout.alignRight
import com.evradex.client.layout.below
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.labelBlock
import com.evradex.client.layout.matchParent
import com.evradex.client.layout.rightOf
import com.evradex.client.layout.roundedTextButtonBlock
import com.evradex.client.layout.textButtonBlock
import com.evradex.client.singleton.App
import com.evradex.client.widget.CustomEditText
import com.evradex.client.widget.Label
import com.evradex.client.widget.TextButton
import com.evradex.client.widget.fadeIn
import com.evradex.client.widget.hide
import com.evradex.client.widget.setBgColor
import com.evradex.client.widget.setTxtColor
import com.evradex.client.widget.tileHeight
import com.evradex.client.widget.tilePadding
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.singleLine

/**
 * Must be built with a controller whose message is already set, since the init block and the root
 * initializer both read it during construction.
 */
class MessageView(controller: MessageViewController) : AbstractView(), View {
    /**
     * Points at the body text layout. The feedback input field anchors to it, and hide() hides it.
     */
    private var contentLayout: android.view.View? = null
    /**
     * Set only in LINK. The body text layout is placed above it.
     */
    private var linkButton: TextButton? = null
    private var backButton: TextButton? = null
    /**
     * Set only in FEEDBACK. The input field's right edge is aligned to it.
     */
    private var submitButton: TextButton? = null
    private var hintLabel: android.view.View? = null
    private var inputField: EditText? = null
    /**
     * Fixed for the life of the view, so the layout never switches between states.
     */
    private val state: MessageViewState

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block has to
     * stay above root. If it moved below, root would read state before it was assigned.
     */
    init {
        // Order matters: a feedback message keeps the feedback layout even if it also has a link,
        // and LINK is chosen only when link is non-null.
        state = when {
            controller.message.displayFeedbackBox -> MessageViewState.FEEDBACK
            controller.message.link != null -> MessageViewState.LINK
            else -> MessageViewState.CONTENT_ONLY
        }
    }

    /**
     * Builds the whole tree once, while the view is constructed. Each child gets a unique id
     * before it is added, because the relative rules below (below, above, rightOf, alignRight)
     * refer to views by id.
     */
    override val root: _RelativeLayout = createRelativeLayout {
        val rootLayout = _RelativeLayout().also {
            LayoutView.assignUniqueId(it)
            view.addView(it)
        }

        LayoutView(rootLayout).apply {
            fillParent()
            // Taps on the root's own area hide the soft keyboard, which matters most in the
            // feedback layout.
            addKeyboardDismiss(App::hideKeyboard)

            val header = addHeader(
                title = controller.message.title ?: "",
                onBackPressed = if (controller.isRequired) null else controller::onBackPressed
            )

            // The footer is never shown for required messages or for the feedback form.
            val showFooter = !controller.isRequired && state != MessageViewState.FEEDBACK
            val footer = _RelativeLayout().also {
                LayoutView.assignUniqueId(it)
                view.addView(it)
            }
            LayoutView(footer).apply {
                setHorizontalConstant(tilePadding)
                alignParentBottom()
                // The height adds the button row to a reserved area used only by the feedback
                // form. A non-required CONTENT_ONLY or LINK message gives 60 + 0 = 60. FEEDBACK
                // gives 0 + 290 on a compact screen and 0 + 320 otherwise, which lifts the content
                // area's bottom edge that far. A required non-feedback message gives 0.
                setHeightPx((if (showFooter) 60 else 0) + when (state) {
                    MessageViewState.FEEDBACK -> if (Util.isCompactScreen()) 290 else 320
                    else -> 0
                })

                if (showFooter) {
                    // The message's own continueButtonText comes first. If it is missing,
                    // CONTENT_ONLY falls back to the close text and LINK falls back to the back
                    // text.
                    val backButtonText = controller.message.continueButtonText
                        ?: when (state) {
                            MessageViewState.CONTENT_ONLY -> Strings.closeText
                            else -> Strings.backText
                        }
                    backButton = TextButton(
                        size = 14,
                        fontWeight = FontWeight.SEMIBOLD,
                        textColor = Color.white,
                        allCaps = true
                    ).also { button ->
                        LayoutView.assignUniqueId(button)
                        view.addView(button)
                        LayoutView(button).apply {
                            // Uses the same controller handler as the header's back action.
                            onClick(controller::onBackPressed)
                            viewApply(textButtonBlock(backButtonText))
                            setSize(matchParent, tileHeight)
                            view.gravity = Gravity.CENTER
                            centerInParent()
                        }
                    }
                }
            }

            val content = _RelativeLayout().also {
                LayoutView.assignUniqueId(it)
                view.addView(it)
            }
            // Stretches from below the header to above the footer, inset by tilePadding on both
            // sides. The footer's height therefore decides how tall this area is.
            LayoutView(content).apply {
                alignParentLeft()
                setHorizontalConstant(tilePadding)
                below(header)
                above(footer)

                when (state) {
                    MessageViewState.LINK -> {
                        // This cannot be null here, because LINK is chosen only when link is
                        // non-null.
                        val link = controller.message.link!!
                        linkButton = TextButton(
                            size = 16,
                            fontWeight = FontWeight.BOLD,
                            textColor = Color.white,
                            allCaps = true
                        ).also { button ->
                            LayoutView.assignUniqueId(button)
                            view.addView(button)
                            LayoutView(button).apply {
                                onClick(controller::onLinkClicked)
                                viewApply(textButtonBlock(link.label))
                                setHeightPx(tileHeight)
                                setHorizontalConstant(0)
                                viewApply(roundedTextButtonBlock(Color.green))
                                // Sits 60 px above the bottom of the content area, which leaves
                                // room under the link button.
                                alignParentBottom(60)
                            }
                        }
                    }
                    MessageViewState.FEEDBACK -> {
                        val submitText = controller.message.continueButtonText ?: Strings.submitText
                        submitButton = TextButton(
                            size = 16,
                            fontWeight = FontWeight.BOLD,
                            textColor = Color.white,
                            allCaps = true
                        ).also { button ->
                            LayoutView.assignUniqueId(button)
                            view.addView(button)
                            LayoutView(button).apply {
                                onClick(controller::onSubmit)
                                viewApply(textButtonBlock(submitText))
                                setHeightPx(tileHeight)
                                setHorizontalConstant(0)
                                viewApply(roundedTextButtonBlock(Color.green))
                                alignParentBottom()
                                // The submit button starts at 30% opacity, and nothing in this
                                // view raises it again.
                                view.alpha = 0.3f
                            }
                        }
                    }
                    MessageViewState.CONTENT_ONLY -> { /* nothing */
                    }
                }

                // Main text
                val bodyTextLayout = _RelativeLayout().also {
                    LayoutView.assignUniqueId(it)
                    view.addView(it)
                }
                // Also placed below the header. Its bottom anchor depends on the state: the link
                // button for LINK, the content bottom for CONTENT_ONLY, and no bottom anchor for
                // FEEDBACK.
                LayoutView(bodyTextLayout).apply {
                    below(header)
                    when (state) {
                        MessageViewState.LINK -> {
                            setRightMargin(tilePadding)
                            alignParentLeft()
                            // linkButton was assigned in the LINK branch of the earlier when,
                            // which runs before this one in the same block, so it is non-null
                            // here.
                            above(linkButton!!)
                        }
                        MessageViewState.FEEDBACK -> {
                            // In FEEDBACK only a bottom margin is set: 4 px on a compact screen,
                            // 10 px otherwise.
                            setBottomMargin(if (Util.isCompactScreen()) 4 else 10)
                        }
                        MessageViewState.CONTENT_ONLY -> {
                            alignParentLeft()
                            alignParentBottom()
                        }
                    }

                    // If the message has no content, the layout stays empty but is still created
                    // and stored, so the input field still has an anchor.
                    controller.message.content?.let { body ->
                        when (state) {
                            MessageViewState.FEEDBACK -> {
                                Label(
                                    fontSize = 14,
                                    fontWeight = FontWeight.REGULAR,
                                    textColor = Color.white
                                ).also { bodyLabel ->
                                    LayoutView.assignUniqueId(bodyLabel)
                                    view.addView(bodyLabel)
                                    LayoutView(bodyLabel).apply {
                                        viewApply(labelBlock(body, multiline = true, asHtml = true))
                                        view.gravity = Gravity.LEFT
                                    }
                                }
                            }
                            else -> {
                                // In non-feedback states the body can scroll when it is longer
                                // than the space between its anchors. The scroll bars are hidden
                                // and the text is centered, at 14 sp on a compact screen and 20 sp
                                // otherwise.
                                _ScrollView().also { scrollView ->
                                    LayoutView.assignUniqueId(scrollView)
                                    view.addView(scrollView)
                                    LayoutView(scrollView).apply {
                                        view.isVerticalScrollBarEnabled = false
                                        view.isHorizontalScrollBarEnabled = false
                                        alignParentTop()
                                        alignParentCenterVertical()
                                        _RelativeLayout().also { scrollContent ->
                                            LayoutView.assignUniqueId(scrollContent)
                                            view.addView(scrollContent)
                                            LayoutView(scrollContent).apply {
                                                Label(
                                                    fontSize = if (Util.isCompactScreen()) 14 else 20,
                                                    fontWeight = FontWeight.REGULAR,
                                                    textColor = Color.white
                                                ).also { bodyLabel ->
                                                    LayoutView.assignUniqueId(bodyLabel)
                                                    view.addView(bodyLabel)
                                                    LayoutView(bodyLabel).apply {
                                                        viewApply(labelBlock(body, multiline = true, asHtml = true))
                                                        view.gravity = Gravity.CENTER
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Stored only after the body layout has been built and positioned. The input field
                // below depends on it as its left anchor.
                contentLayout = bodyTextLayout

                if (state == MessageViewState.FEEDBACK) {
                    inputField = CustomEditText().also { editText ->
                        LayoutView.assignUniqueId(editText)
                        view.addView(editText)
                        LayoutView(editText).apply {
                            alignParentTop()
                            // contentLayout was just assigned, so the non-null assertion holds.
                            // The field starts 2 px to the right of the body text.
                            rightOf(contentLayout!!, 2)
                            // submitButton is always set in the FEEDBACK branch above. The field's
                            // right edge lines up with it, inset 15 px on a compact screen or 20
                            // px otherwise.
                            alignRight(submitButton!!, if (Util.isCompactScreen()) 15 else 20)
                            setPadding(10)
                            viewApply {
                                textSize = 16f
                                gravity = Gravity.LEFT or Gravity.TOP
                                setBgColor(Color.white)
                                setTxtColor(Color.black)
                                hint = controller.message.feedbackHintText
                                hintTextColor = android.graphics.Color.LTGRAY
                                singleLine = false
                                // singleLine is off and the multi-line flag is added to plain text
                                // input, so the field accepts line breaks.
                                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                            }
                        }
                    }

                    // Kept invisible until hide() fades it in
                    hintLabel = Label(
                        fontSize = 23,
                        fontWeight = FontWeight.REGULAR,
                        textColor = Color.white
                    ).also { hint ->
                        LayoutView.assignUniqueId(hint)
                        view.addView(hint)
                        LayoutView(hint).apply {
                            viewApply(
                                labelBlock(
                                    text = Strings.feedbackHint(),
                                    asHtml = false
                                )
                            )
                            alignParentCenterHorizontal()
                            alignParentBottom(160)
                            // Starts fully transparent, 160 px above the content bottom, so it
                            // takes up its spot without being seen.
                            view.alpha = 0f
                        }
                    }
                }
            }
        }
    }

    /**
     * Whatever views exist are hidden at once, except the hint label, which fades in over half a
     * second. Views that were never built are skipped through the safe calls.
     */
    fun hide() {
        contentLayout?.hide()
        inputField?.hide()
        submitButton?.hide()
        backButton?.hide()
        hintLabel?.fadeIn(duration = Duration.secondsOf(0.5))
    }

    /**
     * Returns null in any state other than FEEDBACK, because the field is only created there. It
     * returns an empty string when the field exists but is empty.
     */
    fun getInputText(): String? = inputField?.text?.toString()
}

/**
 * Chosen once in the init block. It controls which branches of the root builder run and which
 * nullable fields get set.
 */
private enum class MessageViewState {
    CONTENT_ONLY,
    LINK,
    FEEDBACK,
}

/**
 * Taps on the layout itself, outside the field and buttons, hide the keyboard.
 */
private fun LayoutView<*>.addKeyboardDismiss(hideKeyboard: () -> Unit) {
    // The click handler is set on the whole layout, so each tap on its background calls the given
    // callback.
    onClick { hideKeyboard() }
}
