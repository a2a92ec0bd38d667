/*
 * Request posting one song's feedback, in a given playlist, to the manifest's feedback URL.
 */
package com.evradex.client.api

import com.evradex.client.manifest

/**
 * Set feedback for a particular song
 */
internal class SetSongFeedbackRequest(songId: String, playlistId: String, feedback: SongFeedback) :
	Request() {
	/**
	 * Every value is a string; feedback goes through its string template form.
	 */
	override val params = mapOf(
		"songId" to songId,
		"playlistId" to playlistId,
		"feedback" to "$feedback"
	)

	override val endpoint: String
		get() = manifest.urls.setSongFeedback
}
