/*
 * Builds the sign-in or sign-up screen as a relative layout holding a background image, a
 * full-size tap area that drops input focus, a top block with optional title and subtitle, and a
 * bottom form with optional social buttons, divider, email and password fields, a submit button, a
 * forgot-password link in sign-in mode, and a loading overlay. Button taps call controller methods
 * directly, and the entered text is read back through the two getters. The view listens to focus
 * on both inputs. While either input is focused, the form rises and the top elements fade out.
 * When neither is focused, the keyboard is hidden and they fade back in.
 */
package com.evradex.client.views

import org.jetbrains.anko.backgroundDrawable
import android.content.Context
import android.text.InputType
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.Util
import com.evradex.client.View
import com.evradex.client.controllers.SignInViewController
import com.evradex.client.layout.HorizontalGravity
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.VerticalGravity
import com.evradex.client.layout._LinearLayout
import com.evradex.client.layout.addImageView
import com.evradex.client.layout.addLoadingProgressView
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.asLayout
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.matchParentWidth
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.imageButton
import com.evradex.client.layout.label
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.textButton
import com.evradex.client.layout.verticalLayout
import com.evradex.client.manifest
import com.evradex.client.resources.Images
import com.evradex.client.singleton.activity
import com.evradex.client.widget.CustomEditText
import com.evradex.client.widget.Label
import com.evradex.client.widget.TextButton
import com.evradex.client.widget.fadeIn
import com.evradex.client.widget.fadeOut
import com.evradex.client.widget.hide
import com.evradex.client.widget.createRoundedDrawable
import com.evradex.client.widget.show
import com.evradex.client.widget.tilePadding

/**
 * Acts as its own focus listener, so one handler serves both inputs.
 */
class SignInView(controller: SignInViewController) : AbstractView(), View, android.view.View.OnFocusChangeListener {
    /**
     * These have null initializers and sit ahead of root, so they are nulled before root's builder
     * assigns them. The lateinit fields further down have no initializer and keep what the builder
     * stores.
     */
    private var titleLabel: Label? = null
    private var subtitleLabel: Label? = null
    private var dividerLabel: Label? = null

    override val root = createRelativeLayout {
        addImageView(Images.signInBackground)

        // Clear focus when tapping outside of inputs.
        val touchArea = android.view.View(activity)
        LayoutView.initView(touchArea)
        // It is added after the background and before both layouts, so it lies above the image but
        // under the form, and only taps that miss the form reach it.
        view.addView(touchArea)
        LayoutView(touchArea).apply {
            resetDimensions()
            onClick {
                clearInputFocus()
            }
        }

        verticalLayout(spacingDp = 10) {
            // The side margin is 30 on compact screens and 40 otherwise.
            setHorizontalConstant(if (Util.isCompactScreen()) 30 else 40)
            alignParentTop(30, true)

            // let yields null when the controller has no title, so no label is added and the field
            // stays null.
            titleLabel = controller.title?.let {
                label(it, 20, FontWeight.MEDIUM, Color.foreground(), TextAlign.CENTER, true) {
                    matchParentWidth()
                }
            }

            subtitleLabel = controller.subtitle?.let {
                label(it, 14, FontWeight.MEDIUM, Color.foreground(), TextAlign.CENTER, true) {
                    matchParentWidth()
                }
            }
        }

        formLayout = verticalLayout(spacingDp = 15) {
            alignParentBottom(30)
            matchParentWidth()
            // The row is kept even if both manifest flags are off, because onFocusChange fades it
            // in and out.
            socialButtonsLayout = horizontalLayout(VerticalGravity.CENTER_VERTICAL, HorizontalGravity.CENTER_HORIZONTAL, 12) {
                if (manifest.displayGoogleSignInButton) {
                    imageButton(Images.googleButton, controller::loginWithGoogle)
                }

                if (manifest.displayFacebookSignInButton) {
                    imageButton(Images.facebookButton, controller::loginWithFacebook)
                }
            }

            // For example, a count of 0 adds no divider and leaves dividerLabel null.
            dividerLabel = if (controller.countLoginMethods() > 0) {
                label(Strings.socialSignInDivider, 15, FontWeight.REGULAR, Color.foreground(), TextAlign.CENTER, false) {
                    matchParentWidth()
                }
            } else {
                null
            }

            emailInput = loginTextInput {
                it.run {
                    setHint(Strings.emailHint)
                    setImeOptions(EditorInfo.IME_ACTION_NEXT)
                    setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                    setOnFocusChangeListener(this@SignInView)
                    // The listener ignores the action id, so any editor action moves focus to the
                    // password field, and returning true marks the action handled.
                    setOnEditorActionListener { _, _, _ -> focusPasswordInput() }
                }
            }
            passwordInput = loginTextInput {
                it.run {
                    setHint(Strings.passwordHint)
                    setImeOptions(EditorInfo.IME_ACTION_GO)
                    setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                    setOnFocusChangeListener(this@SignInView)
                    // The Go action submits through the same button click as a tap.
                    setOnEditorActionListener { _, _, _ -> submitFromKeyboard() }
                }
            }

            submitButton = roundedTextButton(
                (if (controller.isSignUp) Strings.signUp() else Strings.signIn()),
                tilePadding,
                controller::loginWithEmailPassword
            )

            // The reset link exists only in sign-in mode.
            if (!controller.isSignUp) {
                textButton(Strings.forgotPassword(), 12, FontWeight.MEDIUM, Color.foreground(), textAlign = TextAlign.CENTER, onClick = controller::resetPassword)
            }
        }

        // It is added last, so it draws above the form.
        loadingView = addLoadingProgressView()
    }

    private lateinit var emailInput: EditText

    fun focusEmailInput() {
        emailInput.requestFocus()
    }

    private lateinit var passwordInput: EditText

    /**
     * The receiver's view must be a ViewGroup or the cast throws. The field gets a fixed 50px
     * height and a rounded background before block runs, so the caller's hint, IME options and
     * listeners land on the configured field.
     */
    private fun LayoutView<*>.loginTextInput(block: (CustomEditText) -> Unit): CustomEditText {
        val edit = CustomEditText()
        LayoutView.initView(edit)
        (view as ViewGroup).addView(edit)
        LayoutView(edit).apply {
            setHeightPx(50)
            setRightMargin(tilePadding)
            setEndPadding(25)
            viewApply {
                setTextSize(14f)
                backgroundDrawable = createRoundedDrawable(25, Color.inputBackground)
                block(this)
            }
        }
        return edit
    }

    private fun focusPasswordInput(): Boolean {
        passwordInput.requestFocus()
        return true
    }

    private fun submitFromKeyboard(): Boolean {
        // Dropping focus first runs onFocusChange, which lowers the form and hides the keyboard
        // before the click starts the email/password login.
        passwordInput.clearFocus()
        submitButton.performClick()
        return true
    }

    /**
     * Only a focused input is cleared, so a tap with nothing focused does nothing.
     */
    private fun clearInputFocus() {
        if (emailInput.hasFocus()) {
            emailInput.clearFocus()
        }
        if (passwordInput.hasFocus()) {
            passwordInput.clearFocus()
        }
    }

    private lateinit var formLayout: _LinearLayout
    private lateinit var socialButtonsLayout: _LinearLayout
    private lateinit var submitButton: TextButton

    override fun onFocusChange(v: android.view.View?, hasFocus: Boolean) {
        // The flag reads both inputs instead of the v and hasFocus arguments, so the result
        // depends only on whether any input holds focus.
        val moveUp = emailInput.hasFocus() || passwordInput.hasFocus()

        // Raise the form while an input has focus.
        formLayout.asLayout().setBottomMargin(if (moveUp) 310 else 30)
        // For example, focus in the email field gives a margin of 310 and lifts the form, while no
        // focus restores 30, matching alignParentBottom(30).
        formLayout.requestLayout()

        // Title, subtitle and divider may be null when the controller supplies no text or no login
        // methods exist, so these fade calls must handle null entries.
        val animate = listOf(titleLabel, subtitleLabel, socialButtonsLayout, dividerLabel)
        if (moveUp) {
            for (view in animate) {
                view?.fadeOut(SignInViewConstants.animationDuration)
            }
        } else {
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(root.windowToken, 0)
            for (view in animate) {
                view?.fadeIn(SignInViewConstants.animationDuration)
            }
        }
    }

    /**
     * Returns a String snapshot of the current field text.
     */
    fun getEmailText() = emailInput.text.toString()

    fun getPasswordText() = passwordInput.text.toString()

    private lateinit var loadingView: android.view.View

    /**
     * Shows the overlay added last in root, which covers the form.
     */
    fun showLoading() {
        loadingView.show()
    }

    fun hideLoading() {
        loadingView.hide()
    }
}
