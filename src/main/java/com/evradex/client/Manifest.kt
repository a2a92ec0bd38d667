package com.evradex.client

import com.evradex.client.api.Manifest

/**
 * Reading it before assignment throws; check isManifestSet first.
 */
internal lateinit var MANIFEST: Manifest

internal val isManifestSet: Boolean
    get() = ::MANIFEST.isInitialized
