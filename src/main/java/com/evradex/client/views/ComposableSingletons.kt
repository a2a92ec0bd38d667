package com.evradex.client.views

import J0.i_2
import W.h_2
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import com.evradex.client.resources.Images

// Loading screen shown inside a fixed phone-sized frame
val loadingPreviewContent: @Composable () -> Unit = {
    Box(androidx.compose.foundation.layout.i_2.m(h_2.a_5, i_2.p(380), i_2.p(780))) {
        // Draws the loading view with a fixed label, a progress of 0.9 and a no-op callback.
        with(ComposeLoadingView) {
            drawContent(Images.loadingImage, "Generating practice", 0.9f) {}
        }
    }
}
