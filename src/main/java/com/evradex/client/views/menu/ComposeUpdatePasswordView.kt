/*
 * Shows a form where a new password is entered twice and sent through the controller. The
 * password, confirmPassword and submitEnabled fields are Compose state, so a write from a text
 * field or from the controller redraws the screen. The instance Content passes that state and the
 * controller's handlers into the stateless companion Content. That function draws a blurred
 * backdrop, a header, an optional unlink message, two fields, and the submit and cancel buttons.
 * While submitEnabled is false, a full-screen spinner is drawn over everything.
 */
package com.evradex.client.views.menu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType

import com.evradex.client.ComposeTopLevelView
import com.evradex.client.Strings
import com.evradex.client.controllers.menu.UpdatePasswordViewController
import com.evradex.client.manifest
import com.evradex.client.views.BlurView
import com.evradex.client.views.FullScreenSpinner
import com.evradex.client.views.Sizes
import com.evradex.client.views.cancelButton
import com.evradex.client.views.pageHeader
import com.evradex.client.views.roundedTextButton
import com.evradex.client.views.singleLineTextField
import com.evradex.client.views.standardBottomSpacer
import com.evradex.client.views.standardVerticalSpacer

internal class ComposeUpdatePasswordView(
    private val controller: UpdatePasswordViewController
) : ComposeTopLevelView(), UpdatePasswordView {

    /**
     * While submit is disabled, the full-screen spinner covers the form: Content receives the
     * opposite as loading.
     */
    override var submitEnabled: Boolean by mutableStateOf(true)

    /**
     * The setter is private, so only the text-field callback in Content changes this value;
     * outside code can only read it through UpdatePasswordView.
     */
    override var password: String by mutableStateOf("")
        private set

    /**
     * Like password, this is written only by its field's callback and read by outside code through
     * UpdatePasswordView.
     */
    override var confirmPassword: String by mutableStateOf("")
        private set

    @Composable
    override fun BoxScope.Content() {
        // Connects instance state to the stateless renderer: each setter lambda writes into a
        // mutableStateOf field, which triggers recomposition with the new text.
        Content(
            controller.unlinkMessage,
            isPro = manifest.isPro,
            password = password,
            confirmPassword = confirmPassword,
            loading = !submitEnabled,
            setPassword = { password = it },
            setConfirmPassword = { confirmPassword = it },
            onSubmitClicked = controller::submitNewPassword,
            onBackClicked = controller::onBackPressed
        )
    }

    companion object {
        /**
         * Takes every value as a parameter and reports every change through a lambda, so it holds
         * no state and can be drawn from plain values.
         */
        @Composable
        fun Content(
            unlinkMessage: String?,
            isPro: Boolean,
            password: String,
            confirmPassword: String,
            loading: Boolean,
            setPassword: (String) -> Unit,
            setConfirmPassword: (String) -> Unit,
            onSubmitClicked: () -> Unit,
            onBackClicked: () -> Unit
        ) {
            BlurView()
            Column(Modifier, Arrangement.Top, Alignment.CenterHorizontally) {

                // isPro picks the header title, and the back arrow shares onBackClicked with the
                // cancel button below.
                pageHeader(if (isPro) Strings.resetPasswordTitle else Strings.FORGOT_PASSWORD_TITLE, onBack = onBackClicked)

                Column(
                    Modifier.padding(horizontal = Sizes.spacing),
                    Arrangement.Top,
                    Alignment.CenterHorizontally
                ) {

                    // When unlinkMessage is null, no text is drawn here and the submit button
                    // reads SUBMIT instead of GO.
                    if (unlinkMessage != null) {
                        Text(unlinkMessage)
                    }

                    standardVerticalSpacer()

                    singleLineTextField(
                        text = password,
                        onValueChange = setPassword,
                        labelText = if (isPro) Strings.username else Strings.EMAIL,
                        keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Password, imeAction = ImeAction.Next)
                    )

                    standardVerticalSpacer()

                    // ImeAction.Done on this field closes keyboard navigation, while the first
                    // field's Next moves focus here.
                    singleLineTextField(
                        text = confirmPassword,
                        onValueChange = setConfirmPassword,
                        labelText = Strings.PASSWORD,
                        keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done)
                    )

                    // The full-width Box lets the inner column center the buttons horizontally,
                    // whatever width the fields take.
                    Box(Modifier.fillMaxWidth()) {
                        Column(Modifier.align(Alignment.Center), Arrangement.Top, Alignment.CenterHorizontally) {
                            roundedTextButton(
                                text = if (unlinkMessage != null) Strings.GO else Strings.SUBMIT,
                                onClick = { onSubmitClicked() }
                            )

                            cancelButton(
                                onClick = onBackClicked
                            )

                            standardBottomSpacer()
                        }
                    }
                }
            }

            // It is drawn last in the BoxScope, so the spinner sits above the blur and the form
            // whenever loading is true.
            if (loading) FullScreenSpinner()
        }
    }
}
