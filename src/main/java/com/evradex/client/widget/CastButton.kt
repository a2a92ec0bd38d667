/*
 * Cast route button whose look follows the Cast connection state. The init block wires it to the
 * Cast framework and applies the current state. setState then shows one background image per state
 * and hides the button when no devices are available.
 */
package com.evradex.client.widget

import android.content.Context

import androidx.core.view.isVisible
import androidx.mediarouter.app.MediaRouteButton
import com.google.android.gms.cast.framework.CastButtonFactory

import com.evradex.client.resources.Images
import com.evradex.client.singleton.Cast
import com.evradex.client.singleton.CastState

class CastButton(ctx: Context) : MediaRouteButton(ctx) {
    init {
        CastButtonFactory.setUpMediaRouteButton(ctx, this)
        this.setState(Cast.castState)
        // Null removes the default route indicator, leaving the state image set as the background
        // as the only visual.
        setRemoteIndicatorDrawable(null)
    }

    fun setState(state: CastState) {
        val image = when (state) {
            CastState.NO_DEVICES_AVAILABLE -> null
            CastState.NOT_CONNECTED -> Images.castDisconnected
            CastState.CONNECTING -> Images.castConnecting
            CastState.CONNECTED -> Images.castConnected
        }
        image?.let { setBackgroundResource(it.resourceId) }
        isVisible = image != null
    }
}
