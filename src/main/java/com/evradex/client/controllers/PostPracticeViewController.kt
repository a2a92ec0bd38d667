/*
 * Drives the screen shown after a practice, taking the sequence, songs and total duration from the
 * PlaybackViewController it receives. It offers saving the practice as a favorite, the played-song
 * playlist, the named-pose list, sharing, purchase and feedback. Each time the view becomes
 * visible it hooks song attribution and play/pause callbacks to that controller, may request a
 * review, and shows the post-practice message. Back finishes the playback controller instead of
 * popping this screen.
 */
package com.evradex.client.controllers

import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.AppType
import com.evradex.client.api.FeedbackType
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.manifest
import com.evradex.client.singleton.App
import com.evradex.client.singleton.HistoryUtil
import com.evradex.client.views.PostPracticeView

class PostPracticeViewController(
  private val playbackViewController: PlaybackViewController,
  private val requestReview: Boolean
) : ViewController() {
  private val songsController = playbackViewController.getSongsController()
  /**
   * The sequence id and label are read once at construction.
   */
  private val sequenceId = playbackViewController.sequence.sequenceId
  private val sequenceName = playbackViewController.sequence.trackerLabel
  /**
   * True only when the manifest enables pose lists and at least one pose has a name.
   */
  val hasNamedPoses = manifest.poseListEnabled && playbackViewController.sequence.poses.any { it.name != null }

  private val view = PostPracticeView(this)
  override fun createView() = view

  fun getSequenceName() = sequenceName
  fun getTypeSubtitle() =
    when (App.appType) {
      AppType.ORIGINAL, AppType.INTRO, AppType.PRENATAL -> Strings.subtitleOriginal()
      AppType.SEVEN, AppType.HIIT, AppType.BARRE, AppType.PILATES -> Strings.subtitleOther()
      AppType.RUNNING, AppType.MEDITATION, AppType.BREATHING -> ""
    }
  /**
   * Saving is offered only when the history page is enabled and the sequence is not already a
   * favorite.
   */
  fun isSaveAvailable() = manifest.displayHistoryPage && !HistoryUtil.isSequenceFavorite(sequenceId)

  fun hasPlaylist() = songsController.playedSongs.isNotEmpty()

  fun membershipClicked() {
    App.goToPurchase()
  }

  fun openPlaylist() {
    App.showViewController(
      PlaylistViewController(
        songsController.playedSongs,
      ),
    )
  }

  fun openPoseList() {
    // The type subtitle is used as the list title, so the title is empty for RUNNING, MEDITATION
    // and BREATHING.
    App.showViewController(PoseListViewController(getTypeSubtitle(), playbackViewController.sequence.poses))
  }

  fun savePractice() {
    view.showLoading()
    logEvent("save_practice", mapOf("sequenceId" to sequenceId, "from" to "post practice"))
    // Loading stays shown until the callback; on success the user is moved to the history page, on
    // failure the error message is shown.
    HistoryUtil.updateFavorite(sequenceId, true) { success ->
      view.refreshTable()
      view.hideLoading()
      if (success) {
        App.showAlert(message = Strings.practiceSaved())
        StartViewController.goToPage(HistoryPage)
      } else {
        App.showMessage()
      }
    }
  }

  fun shareClicked() {
    App.openSequencePage(sequenceId)
  }

  /**
   * Back goes through the playback controller's finish rather than the default handling.
   */
  override fun onBackPressed() {
    playbackViewController.finish()
  }

  override fun onViewHidden() {
    App.requestNotificationsAuthorization()
  }

  override fun onViewBecameVisible() {
    // The listener is registered before the first update, so later song changes keep the message
    // current.
    songsController.setSongChangeListener(::updateSongAttribution)
    updateSongAttribution()

    // Only play and pause are routed to the playback controller; the remaining three callbacks are
    // passed as null.
    App.setPlaybackCallbacks({ playbackViewController.play() }, { playbackViewController.pause() }, null, null, null)
    if (requestReview) {
      App.requestReview()
    }
    StartViewController.showMessage(
      playbackViewController.sequence.postPracticePopUp,
      FeedbackType.PRACTICE_FEEDBACK,
      sequenceId,
      playbackViewController.totalDuration,
    )
  }

  private fun updateSongAttribution() {
    view.setMessage(songsController.getNowPlayingText())
  }

  /**
   * Throws if the manifest has no practice feedback message.
   */
  fun showFeedback() {
    App.showViewController(
      MessageViewController(
        manifest.practiceFeedbackMessage!!,
        FeedbackType.PRACTICE_FEEDBACK,
        sequenceId,
        playbackViewController.totalDuration,
      ),
    )
  }
}
