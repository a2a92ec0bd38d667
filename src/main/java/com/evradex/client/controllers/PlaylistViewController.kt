/*
 * Holds a fixed list of songs for its view and opens a song screen for the one the user picks.
 */
package com.evradex.client.controllers

import com.evradex.client.ViewController
import com.evradex.client.api.Song
import com.evradex.client.singleton.App
import com.evradex.client.views.PlaylistView

class PlaylistViewController(val songs: List<Song>) : ViewController() {
  override fun createView() = view

  private val view = PlaylistView(this)

  fun openSong(song: Song) {
    App.showViewController(SongViewController(song))
  }
}
