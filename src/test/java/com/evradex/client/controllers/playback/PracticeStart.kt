package com.evradex.client.controllers.playback

import android.view.View
import android.view.ViewGroup
import com.evradex.AppDriver
import com.evradex.client.controllers.start.launchMember

/** Logs a member in (a membership bought elsewhere), starts a practice from the start screen and waits for playback. */
fun startPractice(cred: String): Pair<AppDriver, PlaybackViewController> {
    val driver = launchMember(cred)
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
