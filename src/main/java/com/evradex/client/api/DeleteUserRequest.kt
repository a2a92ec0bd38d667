/*
 * Request with no parameters, aimed at the manifest's deleteUser endpoint, which is looked up on
 * each access.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class DeleteUserRequest : Request() {
    override val params = mapOf<String, String>()
    override val endpoint get() = manifest.urls.deleteUser
}
