/*
 * Playlist request with no parameters, sent to the playlist endpoint from the manifest.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class PlaylistRequest : Request() {
    override var params: Map<String, String?> = emptyMap()

    override val endpoint: String
        get() = manifest.urls.playlistEndpoint
}
