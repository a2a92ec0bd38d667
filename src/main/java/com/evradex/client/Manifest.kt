/*
 * Holds one package-wide manifest; reading it before assignment throws
 * UninitializedPropertyAccessException, which isManifestSet lets callers check first.
 */
package com.evradex.client

import com.evradex.client.api.Manifest

internal lateinit var manifest: Manifest

internal val isManifestSet: Boolean
    get() = ::manifest.isInitialized
