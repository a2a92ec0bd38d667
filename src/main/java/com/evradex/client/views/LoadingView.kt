package com.evradex.client.views

import com.evradex.client.View

/**
 * Contract for a progress screen whose fraction and message callers update.
 */
interface LoadingView : View {
    fun setProportion(proportion: Double)
    fun setMessage(message: String)
}
