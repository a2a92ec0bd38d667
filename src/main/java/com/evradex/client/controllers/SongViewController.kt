/*
 * Shows one song and plays its preview on a looping player built when the controller is created; a
 * song without a previewUrl leaves the player with no file. A link click pauses playback, records
 * the click with the server without waiting for a reply, and opens the URL. Destroying the
 * controller pauses and stops the player.
 */
package com.evradex.client.controllers

import com.evradex.client.CommonUri
import com.evradex.client.createPlayer
import com.evradex.client.ViewController
import com.evradex.client.api.LinkType
import com.evradex.client.api.RecordLinkClickedRequest
import com.evradex.client.api.Song
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Network
import com.evradex.client.views.SongView

class SongViewController(val song: Song) : ViewController() {
    private val view = SongView(this)
    override fun createView() = view

    override fun onDestroy() {
        player.pause()
        player.stop()
    }

    fun onLinkClicked(url: String, linkType: LinkType) {
        logClick("link_clicked", mapOf("link_type" to linkType.name, "song_id" to song.id))
        player.pause()
        Network.send(RecordLinkClickedRequest(song.id, linkType))
        App.openUrl(url)
    }

    private val player = createPlayer(loop = true).also {
        song.previewUrl?.let { url ->
            it.setFile(CommonUri(url))
        }
    }
}
