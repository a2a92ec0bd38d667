/*
 * Describes a logout call to the manifest's logout URL with no parameters.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class LogoutRequest : Request() {
    override val endpoint get() = manifest.urls.logout
    override val params: StringMap = mapOf()
}
