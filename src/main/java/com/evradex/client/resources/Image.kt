/*
 * Pairs an image resource id with its width and height, and loads a painter from composable code.
 */
package com.evradex.client.resources

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource

data class Image(val resourceId: Int, val width: Int, val height: Int) {
    /**
     * Calls painterResource on each read, so it works only inside a composition; width and height
     * don't affect it.
     */
    val painter: Painter
        @Composable
        get() = painterResource(resourceId)
}
