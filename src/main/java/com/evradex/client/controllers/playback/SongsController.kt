/*
 * Follows which song of the current playlist matches the playback position and asks the server for
 * a new playlist on rewind, skip or change. While a regeneration is pending, skips fail, a change
 * request only shows an alert, and no now-playing text is given. The reply replaces the playlist,
 * recomputes the current song and reports success through the caller's callback. Each song change
 * records a play when playback is running and then notifies the one registered listener.
 */
package com.evradex.client.controllers.playback

import com.evradex.Duration
import com.evradex.client.LogEmitter
import com.evradex.client.SequenceSettings
import com.evradex.client.Strings
import com.evradex.client.api.Playlist
import com.evradex.client.api.RecordPlaylistStartedRequest
import com.evradex.client.api.RecordSongPlayRequest
import com.evradex.client.api.RegenPlaylistRequest
import com.evradex.client.api.RegenPlaylistResponse
import com.evradex.client.api.RegenType
import com.evradex.client.api.SetSongFeedbackRequest
import com.evradex.client.api.Song
import com.evradex.client.api.SongFeedback
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Network
import com.evradex.client.noteSymbol
import com.evradex.binarySearch

/** Handles the logic for playing songs. */
class SongsController(
    initialPlaylist: Playlist?,
    private val sequenceId: String,
    private val playbackViewController: PlaybackViewController,
) : LogEmitter {
    /**
     * True from sending a regeneration request until its response handler runs, whatever the
     * result.
     */
    private var regenerating = false
    private var currentSong: Song? = null
    private var songChangeListener: () -> Unit = { noOpCallback() }
    val playedSongs = mutableListOf<Song>()
    var playlist: Playlist? = initialPlaylist
        private set

    init {
        if (initialPlaylist != null) {
            // The initial playlist start is recorded without a regen type, unlike playlists that
            // come from regeneration.
            Network.send(RecordPlaylistStartedRequest(initialPlaylist.id, offline = playbackViewController.isOffline()))
        }
    }

    fun recordSongPlay() {
        if (playbackViewController.isPlaying()) {
            val currentPlaylist = playlist ?: return
            val song = currentSong ?: return

            // Repeated calls for the same song add and send nothing, so a song is recorded once
            // per stretch of play. It is recorded again only after a different song has been
            // appended.
            if (playedSongs.isEmpty() || playedSongs.last().id != song.id) {
                playedSongs.add(song)
                Network.send(RecordSongPlayRequest(song.id, currentPlaylist.id))
            }
        }
    }

    fun getNowPlayingText(): String? {
        val song = currentSong
        val playlist = playlist

        // Nothing is shown while a regeneration is pending, even if a song is set.
        return if (song == null || playlist == null || regenerating) {
            null
        } else {
            // \uFE0E asks for the text form of the separator symbol
            "${song.title} ${noteSymbol()}\uFE0E ${song.artist}"
        }
    }

    fun rewindPlaylist(
        rewindAmount: Duration,
        callback: (Boolean) -> Unit,
    ) {
        if (playlist != null) {
            regeneratePlaylist(RegenType.REWIND, rewindAmount, callback)
        } else {
            callback(false)
        }
    }

    fun requestPlaylistChange(callback: (Boolean) -> Unit) {
        if (regenerating) {
            // The callback gets false only after the alert is dismissed and the views are reset.
            App.showAlert(message = Strings.regeneratingPlaylist()) { notifyRegenCancelled(callback) }
        } else {
            regeneratePlaylist(RegenType.CHANGE_TYPE, null, callback)
        }
    }

    /**
     * During regeneration, or without a playlist, the callback gets false at once. Otherwise the
     * current song, if any, is sent thumbs-down feedback before the SKIP regeneration starts.
     */
    fun skipSong(callback: (Boolean) -> Unit) {
        if (regenerating) {
            callback(false)
        } else {
            (playlist ?: return callback(false)).also { playlist ->
                currentSong?.let { currentSong ->
                    Network.send(SetSongFeedbackRequest(currentSong.id, playlist.id, SongFeedback.THUMBS_DOWN))
                }

                regeneratePlaylist(RegenType.SKIP, null, callback)
            }
        }
    }

    fun setSongChangeListener(callback: (() -> Unit)?) {
        // A null listener becomes a no-op, so setCurrentSong can always invoke it.
        songChangeListener = callback ?: { noOpCallback() }
    }

    private fun getPlaybackPosition() = playbackViewController.getCurrentTime()

    private fun notifyRegenCancelled(callback: (Boolean) -> Unit) {
        App.resetViews()
        callback(false)
    }

    private fun noOpCallback() {}

    private fun regeneratePlaylist(
        regenType: RegenType,
        rewindAmount: Duration?,
        callback: (Boolean) -> Unit,
    ) {
        regenerating = true

        // The request captures the playback position and the settings at send time; later seeks do
        // not change it.
        val request =
            RegenPlaylistRequest(
                sequenceId = sequenceId,
                sequenceTime = getPlaybackPosition(),
                regenType = regenType,
                rewindAmount = rewindAmount,
                playlistSettings = SequenceSettings.settingValues,
            )
        Network.sendWithCallback(request) { handleRegenPlaylistResponse(callback, regenType, rewindAmount, it) }
    }

    private fun handleRegenPlaylistResponse(
        callback: (Boolean) -> Unit,
        regenType: RegenType,
        rewindAmount: Duration?,
        json: String?,
    ) {
        // Cleared before any branch runs, so a failed reply also lets new requests through.
        regenerating = false
        if (json != null) {
            val regenResponse = RegenPlaylistResponse.fromJson(json)
            if (regenResponse.errorMessage != null) {
                App.showAlert(message = regenResponse.errorMessage) { resyncAfterRegenError() }
                callback(false)
            } else {
                logEvent(
                    event = "fetch_new_playlists",
                    params =
                        mapOf(
                            "regenType" to regenType.toString(),
                            "oldPlaylistId" to playlist?.id,
                            "newPlaylistId" to regenResponse.playlist?.id,
                            "rewindAmount" to rewindAmount?.seconds?.toString(),
                        ),
                )

                // A null playlist in the response clears the current one. updateCurrentSong then
                // returns early and no start is recorded, yet the callback still reports true.
                playlist = regenResponse.playlist
                updateCurrentSong()
                playlist?.let {
                    Network.send(RecordPlaylistStartedRequest(it.id, regenType, playbackViewController.isOffline()))
                }
                callback(true)
            }
        } else {
            // With no response, the callback gets false right away, while resetting the views and
            // the song waits until the message is dismissed.
            App.showMessage { resyncAfterRegenFailure() }
            callback(false)
        }
    }

    private fun resyncAfterRegenFailure() {
        App.resetViews()
        updateCurrentSong()
    }

    private fun resyncAfterRegenError() {
        App.resetViews()
        updateCurrentSong()
    }

    fun updateCurrentSong() {
        val playlistToCheck = playlist ?: return
        val currentTime = getPlaybackPosition()
        val songIndex =
            binarySearch(
                playlistToCheck.startTimes,
                currentTime,
            )
        // Assumes songs and startTimes line up by index and that a matching index is found.
        val currentSong = playlistToCheck.songs[songIndex]
        // Only an actual change of song reaches setCurrentSong, so the play record and the
        // listener are not repeated for the same song.
        if (currentSong != this.currentSong) {
            setCurrentSong(currentSong)
        }
    }

    private fun setCurrentSong(value: Song?) {
        currentSong = value
        // The play is only recorded if playback is running; a song set while paused is not
        // recorded here.
        if (value != null) {
            recordSongPlay()
        }
        songChangeListener()
    }
}
