package com.evradex.client.controllers.playback

import android.app.DownloadManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.evradex.AppDriver
import com.evradex.client.controllers.start.launchSignedIn

/** Logs a member in (a membership bought elsewhere), starts a practice from the start screen and waits for playback. */
fun startPractice(cred: String): Pair<AppDriver, PlaybackViewController> {
    val driver = launchSignedIn(cred)
    driver.server.grantMembership(cred)
    driver.leaveAndReturn()
    driver.tap("Start practice")
    driver.tap("I agree")
    repeat(30) { if (driver.controller<PlaybackViewController>() == null) driver.pass(500) }
    return driver to (driver.controller<PlaybackViewController>() ?: error(driver.texts().toString()))
}

/** The views of the playback screen, the hidden ones too. */
fun PlaybackViewController.views(view: View = createView().root): List<View> =
    listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

/** Taps the video, which shows or hides the controls (the play and pause button among them). */
fun AppDriver.tapVideo(playback: PlaybackViewController) {
    playback.views().first { it is android.widget.FrameLayout && it.isClickable }.performClick()
    pass()
}

/** Taps the shown picture-only button of the playback screen that shows [image]. */
fun AppDriver.tapPicture(playback: PlaybackViewController, image: com.evradex.client.resources.Image, millis: Long = 1000) {
    playback.views().filterIsInstance<com.evradex.client.widget.ImageButton>()
        .first { it.isShown && org.robolectric.Shadows.shadowOf(it.drawable).createdFromResId == image.resourceId }.performClick()
    pass(millis)
}

/**
 * Does the phone's download manager's part, which Robolectric's leaves undone: fetches each file
 * the app enqueued to its destination and reports the download complete.
 */
fun AppDriver.finishDownloads() {
    val manager = org.robolectric.Shadows.shadowOf(activity.getSystemService(DownloadManager::class.java))
    repeat(40) { if (manager.requestCount == 0) pass(50) }
    for (id in 0L..manager.requestCount + 1L) {
        val request = manager.getRequest(id)?.let { org.robolectric.Shadows.shadowOf(it) } ?: continue
        val bytes = java.net.URL(request.uri.toString()).readBytes()
        java.io.File(request.destination.path!!).apply { parentFile?.mkdirs() }.writeBytes(bytes)
        request.totalSize = bytes.size.toLong()
        request.bytesSoFar = bytes.size.toLong()
        request.status = DownloadManager.STATUS_SUCCESSFUL
        activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
    }
    pass(3000)
}
