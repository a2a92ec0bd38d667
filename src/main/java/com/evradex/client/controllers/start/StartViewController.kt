package com.evradex.client.controllers.start

import com.evradex.Duration
import com.evradex.client.SequenceSettings
import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.FeedbackType
import com.evradex.client.api.MessageRequest
import com.evradex.client.api.MessageResponse
import com.evradex.client.api.RecordPracticeFinishedRequest
import com.evradex.client.api.RecordSurveyAnswerRequest
import com.evradex.client.controllers.MessageViewController
import com.evradex.client.controllers.MixViewController
import com.evradex.client.controllers.SelectorOption
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.controllers.WelcomeViewController
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images
import com.evradex.client.singleton.AlertAction
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.views.start.StartView
import com.evradex.client.manifest

/** The start screen with its tab bar of [Page]s. */
object StartViewController : ViewController() {
    /** All pages, in tab order. */
    val pages = listOf<Page>(
        NewPracticePage,
        OfflinePracticesPage,
        StatsPage,
        HistoryPage,
        MenuPage,
    )

    /** Returns the current page based on [selectedIndex]. */
    val currentPage: Page
        get() = pages[selectedIndex]

    fun getVisiblePages() = pages.filter { it.isAvailable() }

    override fun onBackPressed() {
        // A page that handles back itself stops any navigation here.
        if (currentPage.canGoBack()) return
        // If the current page is not the first one, back goes to the first visible page. The app
        // exits only when back is pressed on the first page.
        if (currentPage != getVisiblePages().first()) {
            goToPage(getVisiblePages().first())
        } else {
            App.exitApp()
        }
    }

    override fun createView() = view

    /** The view. */
    private val view = StartView()

    /** Navigate to [page]. */
    fun goToPage(page: Page) {
        logEvent("go_to_page", mapOf("page" to page.title))
        selectPage(pages.indexOf(page))
        view.selectPage(page)
    }

    override fun onLoad() {
        refreshPages()
        // While the welcome flow is showing, the message request is put off until
        // finishResumeCheck.
        if (!welcomeShown) {
            fetchMessage()
        }
        // The pages are refreshed again after a short delay. The first refresh happens during
        // load, when visibility may not yet reflect the manifest.
        App.runAfter(Duration.secondsOf(0.1)) { refreshPages() }
    }

    override fun onBecomeVisible() {
        logEvent("became_visible")
        if (App.isPlaybackAvailable()) {
            App.showAlert(message = Strings.playbackAvailableMessage())
        }
        // When login is required, the user is signed out and the welcome flow is shown instead of
        // the resume and linked-sequence prompts.
        if (manifest.displayLoginOnStart) {
            logEvent("displaying_login_on_start")
            App.signOut()
            showWelcome()
        } else {
            view.hideOverlay()
            NewPracticePage.startLengthAnimation()
            // The prompts are chained in a fixed order: linked sequence first, then resume
            // practice, then the message. Each step starts only after the previous one completes.
            resumeLinkedSequence {
                checkResumePractice {
                    fetchMessage()
                    logEvent("finished_became_visible")
                }
            }
        }
    }

    override fun onResume() {
        currentPage.onResume()
    }

    /** Present the welcome flow and then proceed with the start flow. */
    fun showWelcome() {
        welcomeShown = true
        App.showViewController(WelcomeViewController { finishWelcome() })
    }

    /** Go to the first visible page and prompt resuming a practice. */
    private fun finishWelcome() {
        // The onboarding choices changed the settings without refreshing the pages.
        refreshPages()
        goToPage(getVisiblePages().first())
        App.navigateTo(StartViewController::class)
        view.hideOverlay()
        NewPracticePage.startLengthAnimation()
        // The resume check runs only when the new practice page is the first visible page.
        // Otherwise finishResumeCheck never runs and welcomeShown stays true.
        if (NewPracticePage == getVisiblePages().first()) {
            NewPracticePage.showAfterDelay { checkResumeAfterWelcome() }
        }
    }

    /** Prompt to resume a practice, then finish the welcome flow. */
    private fun checkResumeAfterWelcome() {
        checkResumePractice { finishResumeCheck() }
    }

    /** Request a message and clear [welcomeShown]. */
    private fun finishResumeCheck() {
        fetchMessage()
        welcomeShown = false
    }

    /** Make the page at [index] selected. */
    private fun selectPage(index: Int) {
        val prev = selectedIndex
        // onHide and onShow run only when the page actually changes, so reselecting the same page
        // sends no events.
        if (prev != index) {
            pages[prev].onHide()
            pages[index].onShow()
        }
        selectedIndex = index
    }

    var selectedIndex: Int = 0
        private set

    /** Returns true if the page at [index] in [pages] is visible. */
    fun isPageVisible(index: Int): Boolean = getVisiblePages().contains(pages[index])

    /** True while the welcome flow is shown; the message request waits until it finishes. */
    private var welcomeShown = false

    /** Select the visible page at [index]. */
    fun goToVisiblePage(index: Int) {
        logEvent("go_to_page", mapOf("page" to getVisiblePages()[index].title))
        // The visible index is converted to an index in pages, because hidden pages make the two
        // lists differ. For example, if the offline page is hidden, visible index 1 maps to pages
        // index 2.
        selectPage(pages.indexOf(getVisiblePages()[index]))
    }

    /** Check for linked practice and inform user if necessary. */
    private fun resumeLinkedSequence(onComplete: () -> Unit) {
        val sequenceId = UserPrefs.getString(Key.LinkedSequenceId)
        if (sequenceId != null) {
            // The stored ID is cleared only when the prompt is declined. Accepting starts the
            // sequence and skips onComplete.
            promptLinkedSequence(sequenceId = sequenceId) {
                clearLinkedSequenceAndContinue(onComplete)
            }
        } else {
            onComplete()
        }
    }

    /** Remove the linked sequence ID from preferences and continue. */
    private fun clearLinkedSequenceAndContinue(onComplete: () -> Unit) {
        UserPrefs.remove(Key.LinkedSequenceId)
        onComplete()
    }

    /** Inform user a practice is resumable and offer them the choice to resume. */
    private fun checkResumePractice(onComplete: () -> Unit) {
        val sequenceId = manifest.sequenceIdToResume
        // The resume prompt is skipped while offline, because declining has to notify the server.
        if (sequenceId != null && !Network.isOffline()) {
            logEvent("prompting_resume_practice")
            App.showAlertDialog(
                Strings.resumePracticeTitle(),
                Strings.resumePracticeMessage(),
                AlertAction(Strings.noButtonText()) { declineResume(sequenceId, onComplete) },
                AlertAction(Strings.yesButtonText()) { resumePractice(sequenceId) },
            )
        } else {
            onComplete()
        }
    }

    /** Inform server the prompt was declined. */
    private fun declineResume(sequenceId: String, onComplete: () -> Unit) {
        logEvent("declined_resume_practice")
        showLoading()
        Network.sendWithCallback(RecordPracticeFinishedRequest(sequenceId, false)) {
            hideLoading()
            onComplete()
        }
    }

    /** Start the resumed practice. */
    private fun resumePractice(sequenceId: String) {
        logEvent("resume_practice", mapOf("sequenceId" to sequenceId))
        App.startSequence(sequenceId)
    }

    /** Ask whether to start the linked practice [sequenceId]; [callback] runs if declined. */
    fun promptLinkedSequence(sequenceId: String, callback: () -> Unit = {}) {
        logEvent("prompting_linked_sequence")
        App.showAlertDialog(
            Strings.linkedSequenceTitle(),
            Strings.linkedSequenceMessage(),
            AlertAction(Strings.cancelButtonText(), callback = callback),
            AlertAction(Strings.yesButtonText()) {
                logEvent("start_linked_sequence", mapOf("sequenceId" to sequenceId))
                App.startSequence(sequenceId)
            },
        )
    }

    /** True when a message request has been sent and not resolved. */
    private var messageLoading = false

    /** Request message API response. */
    private fun fetchMessage() {
        // This flag allows only one message request at a time. It is cleared in onMessageFetched
        // even when the response is null.
        if (!messageLoading) {
            messageLoading = true
            Network.sendWithCallback(MessageRequest()) { message -> onMessageFetched(message) }
        }
    }

    /** Process message API response. */
    private fun onMessageFetched(message: String?) {
        if (message != null) showMessage(MessageResponse.parse(message), FeedbackType.OTHER)
        messageLoading = false
    }

    /** Display a message, survey, link or the purchase screen. */
    fun showMessage(response: MessageResponse, feedbackType: FeedbackType, sequenceId: String? = null, sequenceTime: Duration? = null) {
        val messageBody = response.message
        val surveyBody = response.survey
        val urlBody = response.urlToOpen
        // Only the first non-null field is acted on, in this order: message, survey, url,
        // purchase.
        if (messageBody != null) {
            App.showViewController(MessageViewController(messageBody, feedbackType, sequenceId, sequenceTime))
        } else if (surveyBody != null) {
            // zip drops any unpaired ids or labels. first() throws if the survey has no option
            // ids.
            val options = surveyBody.surveyAnswerIds.zip(surveyBody.surveyAnswers).map { (id, label) -> SelectorOption(id, label) }
            App.showViewController(
                SelectorViewController(
                    options = options,
                    onOptionSelected = {
                        Network.send(RecordSurveyAnswerRequest(surveyBody.id, it))
                    },
                    initialSelectedId = surveyBody.surveyAnswerIds.first(),
                    title = surveyBody.question,
                ),
            )
        } else if (urlBody != null) {
            App.openUrl(urlBody)
        } else if (response.displayMembership) {
            App.goToPurchase()
        }
    }

    /** Tab bar icon for [page]. */
    fun getTabBarIcon(page: Page): Image = when (page) {
        NewPracticePage -> Images.newPracticeIcon
        StatsPage -> Images.statsIcon
        HistoryPage -> Images.historyIcon
        OfflinePracticesPage -> Images.offlinePracticesIcon
        MenuPage -> Images.menuIcon
        else -> error("Could not find TabBarIcon for page: $page")
    }

    /** Refresh page views. */
    fun refreshPages() {
        getVisiblePages().forEach { it.refresh() }
        view.refreshBackground()
        // If the current page has become hidden, the view switches to the first visible page. This
        // assumes at least one page is available.
        if (!getVisiblePages().contains(currentPage)) {
            goToPage(getVisiblePages().first())
        }
    }

    /** Present a prompt and run [onCompletion] on finish. */
    fun promptOnboarding(onCompletion: () -> Unit) {
        logEvent("prompt_onboarding")
        showOnboardingItem(0, onCompletion)
    }

    /** Progress through the onboarding prompts. */
    private fun showOnboardingItem(index: Int, onCompletion: () -> Unit) {
        // This requires onboardingConfig to be set; otherwise it throws.
        val config = manifest.onboardingConfig!!
        val items = config.selectorItems
        // The recursion moves one item at a time. Going past the last item calls onCompletion
        // exactly once.
        if (index >= items.size) {
            // Finish onboarding.
            onCompletion()
        } else {
            val item = items[index]
            if (item.typeId == manifest.mixTypeId) {
                if (SequenceSettings.findMixConfig() == null) {
                    // Skip the Mix step if values aren't populated.
                    return showOnboardingItem(index + 1, onCompletion)
                }
                App.showViewController(
                    MixViewController(
                        selectorItem = item,
                        onboardingScreenIndex = index,
                        numOnboardingScreens = items.size,
                        onFinishFn = {
                            showOnboardingItem(index + 1, onCompletion)
                        },
                    ),
                )
            } else if (SequenceSettings.getSettingOptions(item.typeId).size <= 1) {
                // Skip the step if there is nothing to choose.
                showOnboardingItem(index + 1, onCompletion)
            } else {
                App.showViewController(
                    SelectorViewController(
                        settingTypeId = item.typeId,
                        onOptionSelected = {
                            showOnboardingItem(index + 1, onCompletion)
                        },
                        title = item.selectorTitle,
                        subtitle = item.selectorSubtitle,
                        onboardingScreenIndex = index,
                        numOnboardingScreens = items.size,
                    ),
                )
            }
        }
    }

    /** Show a loading indicator. */
    fun showLoading() {
        view.showLoading()
    }

    /** Hide a loading indicator. */
    fun hideLoading() {
        view.hideLoading()
    }

    /** Pass [value] to the view's indicator row as its alpha. */
    fun setContentAlpha(value: Number) {
        view.setIndicatorAlpha(value)
    }

    init {
        // The pages are refreshed as soon as this object is initialized, before any view loads.
        refreshPages()
    }
}
