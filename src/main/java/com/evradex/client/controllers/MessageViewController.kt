/*
 * Shows a message that can open a link or collect typed feedback, then closes itself. A link click
 * records the click, closes, then opens the link's URLs. Submitting sends the feedback at most
 * once, hides the view and closes after 1.5 seconds. Every close goes through onBackPressed, which
 * does nothing for a required message and runs only once otherwise.
 */
package com.evradex.client.controllers

import com.evradex.Duration
import com.evradex.client.ViewController
import com.evradex.client.api.FeedbackType
import com.evradex.client.api.LinkType
import com.evradex.client.api.Message
import com.evradex.client.api.RecordFeedbackRequest
import com.evradex.client.api.RecordLinkClickedRequest
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Network
import com.evradex.client.views.MessageView

/** View controller to manage simple message screen. */
class MessageViewController(
    val message: Message,
    private val feedbackType: FeedbackType = FeedbackType.OTHER,
    private val sequenceId: String? = null,
    private val sequenceTime: Duration? = null,
    private val required: Boolean = false,
) : ViewController() {

    private val view = MessageView(controller = this)
    override fun createView() = view

    /** True once the screen has started closing */
    private var closing = false

    /** True if feedback message has been sent */
    private var feedbackSent = false

    fun onLinkClicked() {
        // Only valid for messages with a link; a null link throws here.
        val link = message.link!!
        logEvent(event = "message_link_clicked", params = mapOf("id" to link.id))
        Network.send(
            RecordLinkClickedRequest(
                id = link.id,
                linkType = LinkType.MESSAGE,
            ),
        )

        // Closing comes before the URLs open; for a required message the close is skipped, but the
        // URLs still open.
        onBackPressed()
        App.openUrls(urls = link.urls)
    }

    /** Send feedback */
    fun onSubmit() {
        // Blocks a second send, such as a repeat tap during the delay before closing.
        if (feedbackSent) return

        App.hideKeyboard()

        val feedback = view.getInputText()

        // Empty input, or text left equal to the hint, counts as no feedback, so the screen closes
        // without sending.
        if (feedback.isNullOrEmpty() || feedback == message.feedbackHintText) {
            onBackPressed()
            return
        }

        logInfo("submitted_feedback")
        Network.send(
            RecordFeedbackRequest(
                text = feedback,
                feedbackType = feedbackType,
                messageId = message.id,
                sequenceTime = sequenceTime,
                sequenceId = sequenceId,
            ),
        )
        feedbackSent = true
        view.hide()

        App.runAfter(Duration(1.5)) { onBackPressed() }
    }

    override fun onPause() = App.hideKeyboard()

    override fun onBecomeVisible() {
        logEvent(event = "message_seen", params = mapOf("id" to message.id))
    }

    override fun onBackPressed() {
        if (required) return

        // Makes later calls no-ops, such as the delayed close from onSubmit after a manual back
        // press.
        if (closing) return

        closing = true
        App.hideKeyboard()

        super.onBackPressed()
    }

    val isRequired: Boolean
        get() = required
}
