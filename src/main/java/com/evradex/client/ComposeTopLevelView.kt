/*
 * Gives subclasses a full-screen Compose root: on first read of root it builds a ComposeView whose
 * content is the subclass's Content, inside the app theme and a Box filling the whole view. onShow
 * and onHide are hooks that do nothing unless overridden.
 */
package com.evradex.client

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import com.evradex.client.singleton.activity
import com.evradex.client.views.withTheme

abstract class ComposeTopLevelView : AbstractView() {
    /**
     * by lazy builds the view on first access, so activity must be usable by then; every later
     * read returns that same view.
     */
    override val root: ComposeView by lazy {
        ComposeView(activity).also { view ->
            view.setContent {
                withTheme {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                    ) {
                        Content()
                    }
                }
            }
        }
    }

    @Composable
    abstract fun BoxScope.Content()

    open fun onShow() {}
    open fun onHide() {}
}
