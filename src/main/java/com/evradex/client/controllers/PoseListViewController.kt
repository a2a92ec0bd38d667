/*
 * Lists poses under a title, lets the user search them by name, and marks each one liked, disliked
 * or neutral through SequenceSettings. Setting a like or dislike shows a confirmation that hides
 * itself after three seconds unless a newer confirmation has replaced it. Leaving the screen
 * refreshes the new-practice page and reloads settings before the default back handling.
 */
package com.evradex.client.controllers

import com.evradex.Duration
import com.evradex.client.SequenceSettings
import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.AppType
import com.evradex.client.api.Pose
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.resources.Images
import com.evradex.client.singleton.App
import com.evradex.client.views.PoseListView

class PoseListViewController(
  val title: String,
  unfilteredItems: List<Pose>
) : ViewController() {
  /**
   * Drops unnamed poses and keeps the first pose for each name, in input order. For example, names
   * A, null, A, B give A, B.
   */
  private val uniquePoses =
    unfilteredItems
      .filter { it.name != null }
      .let { items ->
        val searchNameSet = mutableSetOf<String?>()
        // add returns false for a name already seen, so later duplicates are filtered out.
        items.filter { searchNameSet.add(it.name) }
      }

  override fun createView() = view

  private val view = PoseListView(this)

  private var confirmationCounter = 0

  fun togglePoseDisliked(pose: Pose) {
    val liked = SequenceSettings.getPoseLiked(pose.id)
    // A neutral or liked pose becomes disliked. An already disliked pose returns to neutral (null)
    // and its confirmation is hidden at once.
    if (liked != false) {
      view.showPoseConfirmation(
        Strings.dislikedMessage(pose.name!!),
        Images.dislikeConfirmationIcon,
      )
      scheduleHidePoseConfirmation()
      SequenceSettings.setPoseLiked(pose.id, false)
    } else {
      view.hidePoseConfirmation()
      SequenceSettings.setPoseLiked(pose.id, null)
    }
  }

  fun togglePoseLiked(pose: Pose) {
    val liked = SequenceSettings.getPoseLiked(pose.id)
    // Mirrors togglePoseDisliked: a neutral or disliked pose becomes liked, and a liked one
    // returns to neutral.
    if (liked != true) {
      view.showPoseConfirmation(
        Strings.likedMessage(pose.name!!),
        Images.likeConfirmationIcon,
      )
      scheduleHidePoseConfirmation()
      SequenceSettings.setPoseLiked(pose.id, true)
    } else {
      view.hidePoseConfirmation()
      SequenceSettings.setPoseLiked(pose.id, null)
    }
  }

  private fun scheduleHidePoseConfirmation() {
    // Each timer captures its own counter value, so only the newest confirmation's timer hides the
    // view. An older timer that fires after a newer confirmation does nothing.
    val counter = ++confirmationCounter
    App.runAfter(Duration(3.0)) {
      if (confirmationCounter == counter) {
        view.hidePoseConfirmation()
      }
    }
  }

  fun openPoseLibrary(poseLibraryUrl: String) {
    App.openUrl(poseLibraryUrl)
  }

  /**
   * A null or blank search returns every unique pose. Otherwise it does a case-insensitive
   * substring match on the name.
   */
  fun filterPoses(searchText: String?) =
    uniquePoses.filter { pose ->
      searchText == null ||
        searchText.lowercase().isBlank() ||
        pose.name?.lowercase()?.contains(searchText.lowercase()) ?: false
    }

  fun getHeaderText() =
    when (App.appType) {
      AppType.ORIGINAL, AppType.INTRO, AppType.PRENATAL -> Strings.headerTextOriginal()
      AppType.SEVEN, AppType.HIIT, AppType.BARRE, AppType.PILATES -> Strings.headerTextOther()
      AppType.RUNNING, AppType.MEDITATION, AppType.BREATHING -> ""
    }

  override fun onBackPressed() {
    NewPracticePage.refresh()
    SequenceSettings.reloadSettings()
    super.onBackPressed()
  }
}
