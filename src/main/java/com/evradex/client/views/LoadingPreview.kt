/*
 * Compose preview that draws the loading view in a fixed 380×780 dp box with a sample caption.
 */
package com.evradex.client.views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.Composable
import com.evradex.client.resources.Images

// Loading screen shown inside a fixed phone-sized frame
val loadingPreviewContent: @Composable () -> Unit = {
    Box(Modifier.size(380.dp, 780.dp)) {
        // Brings ComposeLoadingView into scope so drawContent resolves on it; the call passes the
        // loading image, a caption, 0.9f and an empty callback.
        with(ComposeLoadingView) {
            drawContent(Images.loadingImage, "Generating practice", 0.9f) {}
        }
    }
}
