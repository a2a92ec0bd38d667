/*
 * Shows the language menu, where the user picks one of the options from the manifest and submits
 * it. The view keeps the highlighted index and a busy flag in Compose state. Content hands both,
 * with controller callbacks, to the stateless showOptions, which draws the screen. Tapping a row
 * only moves the highlight locally; saving happens when the submit button calls the controller.
 * While busy, a spinner is drawn over the whole screen.
 */
package com.evradex.client.views.menu

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.evradex.client.ComposeTopLevelView
import com.evradex.client.Strings
import com.evradex.client.api.LanguageOption
import com.evradex.client.controllers.menu.LanguageViewController
import com.evradex.client.manifest
import com.evradex.client.resources.Images
import com.evradex.client.views.BlurView
import com.evradex.client.views.BottomTransparentLazyColumn
import com.evradex.client.views.Colors
import com.evradex.client.views.FullScreenSpinner
import com.evradex.client.views.Image
import com.evradex.client.views.Sizes
import com.evradex.client.views.pageHeader
import com.evradex.client.views.roundedTextButton
import com.evradex.client.views.standardBottomSpacer

class ComposeLanguageView(
    selectedIndex: Int,
    private val controller: LanguageViewController,
) : ComposeTopLevelView(),
    LanguageView {
    /**
     * Backed by Compose state, so changing it redraws the list; it starts from the constructor
     * argument and counts positions in manifest.languageOptions.
     */
    override var selectedIndex by mutableStateOf(selectedIndex)
        private set

    /**
     * Set only through setEnabled, so busy is always the inverse of the last enabled value passed
     * in.
     */
    var busy by mutableStateOf(false)
        private set

    /**
     * A disabled view is busy: it shows the full-screen spinner over its input.
     */
    override fun setEnabled(enabled: Boolean) {
        busy = !enabled
    }

    @Composable
    override fun BoxScope.Content() {
        // Row taps update selectedIndex here, while submit and back go straight to the controller.
        showOptions(
            languageOptions = manifest.languageOptions,
            selectedIndex = selectedIndex,
            busy = busy,
            onSelectIndex = { selectedIndex = it },
            onSubmitClicked = controller::saveLanguage,
            onBackClicked = controller::onBackPressed,
        )
    }

    companion object {
        /**
         * Takes every value and callback as a parameter and holds no state of its own, so it can
         * be drawn without a view instance.
         */
        @Composable
        fun showOptions(
            languageOptions: List<LanguageOption>,
            selectedIndex: Int,
            busy: Boolean,
            onSelectIndex: (Int) -> Unit,
            onSubmitClicked: () -> Unit,
            onBackClicked: () -> Unit,
        ) {
            // Drawn before the column, so the blur lies beneath the header, list and button.
            BlurView()

            Column {
                pageHeader(
                    title = Strings.languageTitle,
                    onBack = onBackClicked,
                )

                // This list is the column's only weighted child, so it gets all the height left
                // after the header and button, whatever the fraction.
                BottomTransparentLazyColumn(
                    Modifier.weight(0.1f),
                ) {
                    // Each option after the first is preceded by its own divider item, so the list
                    // alternates row, divider, row.
                    languageOptions.forEachIndexed { index, option ->
                        if (index > 0) {
                            // The divider at index i sits between rows i-1 and i. With
                            // selectedIndex 2, the dividers at 2 and 3 turn transparent, so row 2
                            // has no line above or below it.
                            item {
                                // The divider is hidden next to the highlighted row
                                Box(
                                    Modifier
                                        .fillMaxWidth()
                                        .padding(horizontal = Sizes.spacing)
                                        .height(1.dp)
                                        .background(if (selectedIndex == index || selectedIndex == index - 1) Color.Transparent else Colors.gray20),
                                )
                            }
                        }
                        item {
                            Row(
                                Modifier
                                    .height(Sizes.rowHeight)
                                    .fillMaxWidth()
                                    .background(if (selectedIndex == index) Colors.accentColor else Color.Transparent)
                                    .padding(horizontal = Sizes.spacing)
                                    .clickable { onSelectIndex(index) },
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Text(
                                    option.label,
                                    Modifier.weight(1f),
                                    fontWeight = FontWeight.Medium,
                                )

                                // If selectedIndex is outside the list, no row is highlighted and
                                // no mark is shown.
                                if (selectedIndex == index) {
                                    Image(Images.selectedLanguageMark)
                                }
                            }
                        }
                    }
                }

                // Unweighted, so the button is measured at its natural height and stays below the
                // list.
                Box(
                    Modifier.padding(horizontal = Sizes.spacing),
                    contentAlignment = Alignment.BottomCenter,
                ) {
                    Column {
                        roundedTextButton(
                            text = Strings.submitButton,
                            onClick = onSubmitClicked,
                        )
                        standardBottomSpacer()
                    }
                }
            }
            // Placed last in the box scope so it draws above the blur and the column.
            if (busy) {
                FullScreenSpinner()
            }
        }
    }
}
