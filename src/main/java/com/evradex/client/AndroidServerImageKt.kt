package com.evradex.client

/**
 * Each call starts its own download, even for a repeated url.
 */
fun createServerImage(url: String): ServerImage {
    return AndroidServerImage(url)
}
