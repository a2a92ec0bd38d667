/*
 * Returns a ComposeLoadingView seeded with the starting message and fraction.
 */
package com.evradex.client.views

import com.evradex.client.controllers.LoadingViewController

fun createLoadingView(
    controller: LoadingViewController,
    initialMessage: String,
    initialProportion: Double
): LoadingView = ComposeLoadingView(controller, initialMessage, initialProportion)
