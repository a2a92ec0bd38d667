package com.evradex.client.views.start

object StartViewConstants {
    /**
     * Height of the start screen's bottom button row.
     */
    val itemSize = 50
}
