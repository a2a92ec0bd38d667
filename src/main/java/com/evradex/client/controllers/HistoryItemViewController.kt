/*
 * Backs the detail screen for one past practice. From it the user can favorite, rename, delete or
 * download the practice, open its playlist or pose list, or open it in another app. When the item
 * shows songs or poses, construction sends a details request. The playlist and pose list actions
 * go through whenDetailsLoaded, which works with the network callback through details and
 * pendingOnSuccess, so a click that comes before the response shows loading and runs once data
 * arrives. Edits go through HistoryUtil, then refresh both HistoryPage and this view.
 */
package com.evradex.client.controllers

import com.evradex.client.OfflinePractices
import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.AppType
import com.evradex.client.api.HistoryDetailsRequest
import com.evradex.client.api.HistoryDetailsResponse
import com.evradex.client.api.HistoryItem
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.controllers.start.OfflinePracticesPage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.manifest
import com.evradex.client.singleton.AlertAction
import com.evradex.client.singleton.App
import com.evradex.client.singleton.HistoryUtil
import com.evradex.client.singleton.Network
import com.evradex.client.views.HistoryItemView

class HistoryItemViewController(val item: HistoryItem) : ViewController() {
    private val view = HistoryItemView(this)
    override fun createView() = view

    /**
     * Null until the details request succeeds; it stays null when the item shows neither songs nor
     * poses, because no request is sent.
     */
    private var details: HistoryDetailsResponse? = null

    // Action waiting for the details request; holds an error message instead when the request failed first.
    private var pendingOnSuccess: (() -> Unit)? = null

    init {
        if (item.displaySongs || item.displayPoses) {
            // A failure with nothing pending stores the error message for the next click. A
            // failure while a click is waiting shows the message now, hides the loading and
            // replaces the wait with the error, so every later click also shows the message.
            Network.sendWithCallback(HistoryDetailsRequest(item.practiceId)) { text ->
                if (text == null) {
                    if (pendingOnSuccess == null) {
                        pendingOnSuccess = { App.showMessage() }
                    } else {
                        App.showMessage()
                        view.hideLoading()
                        pendingOnSuccess = { App.showMessage() }
                    }
                } else {
                    // Set before the pending action runs, so a waiting closure from
                    // whenDetailsLoaded sees non-null details, hides loading and opens its screen.
                    details = HistoryDetailsResponse.parse(text)
                    pendingOnSuccess?.invoke()
                }
            }
        }
    }

    fun openNewPractice() = NewPracticePage.openSequenceById(item.sequenceId)

    private fun finishedEditingName(text: String) {
        // A blank entry is ignored and the old name stays.
        if (text.isBlank()) return

        HistoryUtil.renameSequence(item.sequenceId, text)
        HistoryPage.refresh()
        view.refresh()
    }

    private fun openPlaylist() {
        // The !! relies on whenDetailsLoaded having seen details loaded.
        App.showViewController(PlaylistViewController(details!!.songs))
    }

    fun openPracticeUrl() {
        // Only valid when hasPracticeUrl is true.
        App.openUrl(buildPracticeUrl()!!)
    }

    private fun openPoseList() {
        App.showViewController(PoseListViewController(headerText(), details!!.poses))
    }

    private fun buildPracticeUrl(): String? {
        // A practice from the running app type gets no link, so hasPracticeUrl is false for it.
        if (item.appType == App.appType) {
            return null
        }
        // Takes the first app link whose appType matches and its first URL, then appends
        // "?practiceId=" and the id. The result is null when no link matches or the link has no
        // URLs.
        return manifest.appLinks.find { it.appType == item.appType }?.link?.urls?.firstOrNull()?.plus("?practiceId=${item.practiceId}")
    }

    /**
     * Three states: details loaded runs immediately; nothing pending shows loading and queues the
     * action; something pending is run: the stored error of a failed request, or an earlier click
     * that keeps waiting.
     */
    private fun whenDetailsLoaded(onSuccess: () -> Unit) {
        if (details != null) {
            onSuccess()
        } else if (pendingOnSuccess == null) {
            view.showLoading()
            pendingOnSuccess = {
                // A second click before the response runs this too, and keeps waiting.
                if (details != null) {
                    view.hideLoading()
                    onSuccess()
                }
            }
        } else {
            // Here the pending action is the error message, or an earlier click still waiting for
            // the response.
            pendingOnSuccess!!.invoke()
        }
    }

    /**
     * Logs the change, stores it, then refreshes the history list and this view.
     */
    private fun setFavorite(favorite: Boolean) {
        logEvent("update_sequence_favorite", mapOf(
            "sequenceId" to item.sequenceId,
            "favorite" to favorite.toString(),
        ))
        HistoryUtil.updateFavorite(item.sequenceId, favorite)
        HistoryPage.refresh()
        view.refresh()
    }

    fun markFavorite() = setFavorite(true)

    fun unfavorite() = setFavorite(false)

    fun confirmDelete() {
        App.showAlertDialog(
            title = Strings.deleteTitle(),
            message = Strings.deleteMessage(),
            positiveButton = AlertAction(Strings.deleteButton()) {
                logEvent("item_deleted", mapOf(
                    "practiceId" to item.practiceId,
                ))

                // After deleting, the list is refreshed and this screen is closed, since its item
                // no longer exists.
                HistoryUtil.deleteHistoryItem(item.practiceId)
                HistoryPage.refresh()
                App.popViewController()
            },
            negativeButton = AlertAction(Strings.cancelButton()),
        )
    }

    fun editName() {
        logEvent(
            "edit_sequence_name", mapOf(
                "sequenceId" to item.sequenceId,
            )
        )
        // The submitted text goes to finishedEditingName, which drops blank names.
        val viewController = TextInputViewController(
            title = Strings.editNameTitle(),
            inputLabel = Strings.editNameHint(),
            initialValue = HistoryUtil.getSequenceName(item),
            submitCallback = { text -> finishedEditingName(text) },
        )
        App.showViewController(viewController)
    }

    /**
     * If the practice is already downloaded or downloading, this jumps to the offline practices
     * page and closes this screen. Otherwise it waits for NewPracticePage to be ready and checks
     * the offline limit, then shows loading until the download callback hides it and refreshes the
     * view.
     */
    fun downloadClicked() =
        if (isOffline) {
            StartViewController.goToPage(OfflinePracticesPage)
            App.popViewController()
        } else {
            NewPracticePage.navigateWhenReady {
                OfflinePractices.runIfBelowLimit {
                    view.showLoading()
                    OfflinePractices.startDownload(item.sequenceId) {
                        view.hideLoading()
                        view.refresh()
                    }
                }
            }
        }

    fun shareSequence() {
        App.openSequencePage(item.sequenceId)
    }

    val hasPracticeUrl get() = buildPracticeUrl() != null

    /**
     * True from the start of a download, not only once it has finished.
     */
    val isOffline get() = OfflinePractices.isDownloading(item.sequenceId) || OfflinePractices.hasOfflinePractice(item.sequenceId)

    /**
     * Needs the manifest's favorites page and the item's own displayStart flag.
     */
    val isFavoriteAllowed get() = manifest.displayFavoritesPage && item.displayStart

    val isPoseListAllowed get() = manifest.poseListEnabled && item.displayPoses

    fun onPlaylistClicked() = whenDetailsLoaded { openPlaylist() }

    fun onPoseListClicked() = whenDetailsLoaded { openPoseList() }

    val dateText get() = item.date

    val title get() = HistoryUtil.getSequenceName(item)

    /**
     * The when is exhaustive over AppType, so a new app type must be added here. Meditation,
     * running and breathing get an empty header, which is also what the pose list receives.
     */
    fun headerText(): String = when (item.appType) {
        AppType.ORIGINAL, AppType.INTRO, AppType.PRENATAL -> Strings.sequenceHeader()
        AppType.HIIT, AppType.BARRE, AppType.SEVEN, AppType.PILATES -> Strings.classHeader()
        AppType.MEDITATION, AppType.RUNNING, AppType.BREATHING -> ""
    }
}
