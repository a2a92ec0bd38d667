/*
 * Drives a screen where the user picks one option from a list, optionally split into groups, with
 * audio and media previews for selectors backed by a setting type. Each pick goes through
 * selectOption, which updates selectedId, reloads the pending sample preview and the per-option
 * media, and writes the setting at once unless the option is a teaser. confirmSelection or
 * cancelSelection then report the final or the original id through the onOptionSelected callback.
 * onShow starts the previews and onStop tears them down, and each reload replaces the shared
 * player and sample fields.
 */
package com.evradex.client.controllers

import com.evradex.mapToSet
import com.evradex.Duration
import com.evradex.client.MediaPlayer
import com.evradex.client.MediaSampleManager
import com.evradex.client.SequenceSettings
import com.evradex.client.ViewController
import com.evradex.client.api.RecordTeaserOptionSelectedRequest
import com.evradex.client.api.SongSample
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.manifest
import com.evradex.client.noteSymbol
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Network
import com.evradex.client.views.SelectorView

/**
 * The primary constructor is private, so callers use one of the two secondary constructors. They
 * differ only in whether options come from SequenceSettings through a setting type id or are
 * passed in directly.
 */
class SelectorViewController private constructor(
    val options: List<SelectorOption>,
    private val onOptionSelected: (id: Int) -> Unit,
    private val initialSelectedId: Int,
    val title: String?,
    val subtitle: String?,
    val settingTypeId: Int?,
    val onboardingScreenIndex: Int?,
    val numOnboardingScreens: Int?,
) : ViewController() {
    /**
     * Builds the options and defaults from SequenceSettings for the given setting type. The
     * default initial id uses !!, so it throws if the setting has no current value.
     */
    constructor(
        settingTypeId: Int,
        onOptionSelected: (id: Int) -> Unit,
        initialSelectedId: Int = SequenceSettings.getSettingValue(settingTypeId)!!,
        title: String? = SequenceSettings.getSelectorItemTitle(settingTypeId),
        subtitle: String? = SequenceSettings.getSelectorItemName(settingTypeId),
        onboardingScreenIndex: Int? = null,
        numOnboardingScreens: Int? = null,
    ) : this(
        options = SequenceSettings.getSettingOptions(settingTypeId)
            .map { SelectorOption.fromSettingOption(settingTypeId, it) },
        onOptionSelected = onOptionSelected,
        initialSelectedId = initialSelectedId,
        title = title,
        subtitle = subtitle,
        settingTypeId = settingTypeId,
        onboardingScreenIndex = onboardingScreenIndex,
        numOnboardingScreens = numOnboardingScreens,
    )

    /**
     * In this plain list form settingTypeId is null, so there are no previews, setting writes,
     * recent-selector records or teaser requests.
     */
    constructor(
        options: List<SelectorOption>,
        onOptionSelected: (id: Int) -> Unit,
        initialSelectedId: Int,
        title: String? = null,
        subtitle: String? = null,
        onboardingScreenIndex: Int? = null,
        numOnboardingScreens: Int? = null,
    ) : this(
        options = options,
        onOptionSelected = onOptionSelected,
        initialSelectedId = initialSelectedId,
        title = title,
        subtitle = subtitle,
        settingTypeId = null,
        onboardingScreenIndex = onboardingScreenIndex,
        numOnboardingScreens = numOnboardingScreens,
    )

    /**
     * Changed only through selectOption, and it must match exactly one option id because
     * selectedOption uses single.
     */
    var selectedId: Int = initialSelectedId
        private set
    /**
     * Holds the background sample taken from MediaSampleManager for the selected option, and
     * loadPreview replaces it each time.
     */
    private var previewPlayer: MediaPlayer? = null
    private var previewSample: SongSample? = null
    /**
     * Kept so that the previous option's playback can be rewound when another option is previewed.
     */
    private var optionPlayer: MediaPlayer? = null

    /**
     * Onboarding screens get their index appended, so for index 2 the name is the base name
     * followed by "2".
     */
    override val name = super.name + if (onboardingScreenIndex != null) "$onboardingScreenIndex" else ""
    private val selectedTeaserIds = mutableSetOf<Int>()

    // Groups are only shown when every option belongs to a group
    val groups: List<String>? = options.mapToSet { getOptionKey(this) }.let { if (null !in it) it.filterNotNull() else null }
    /**
     * True while the group list is shown instead of the options; selectGroup clears it and a back
     * press sets it again.
     */
    var isShowingGroups: Boolean = groups != null
        private set
    /**
     * Reads selectedOption during construction, so options and selectedId are already set by now;
     * when groups are shown, the initial group is the group of the initially selected option.
     */
    private var groupLabel: String? = selectedOption.groupLabel.takeIf { groups != null }

    private val view = SelectorView(this)

    val isOnboarding get() = onboardingScreenIndex != null
    val isPlaying get() = previewPlayer?.isPlaying ?: false

    /**
     * Throws if no option, or more than one option, has selectedId.
     */
    private val selectedOption get() = options.single { it.id == selectedId }
    val anyOptionHasImage get() = options.any { it.imageUrl != null }
    val anyOptionHasVideo get() = options.any { it.videoUrl != null }

    /**
     * Gives picture103 while playing with a sample, picture118 while playing without one, and null
     * when nothing is playing.
     */
    val previewImage: Image? get() = previewSample?.let { if (isPlaying) Images.picture103 else null }
        ?: if (isPlaying) Images.picture118 else null

    /**
     * During onboarding, options marked hideDuringOnboarding are left out. Once a group is chosen,
     * options from other groups are left out too.
     */
    val visibleOptions
        get() = options.filter {
            (!isOnboarding || !it.hideDuringOnboarding) && (groupLabel == null || it.groupLabel == groupLabel)
        }

    init {
        // The onboarding index and the screen count must be both null or both set.
        check((onboardingScreenIndex == null) == (numOnboardingScreens == null))
        logEvent(
            "opened",
            mapOf(
                "selectorType" to (settingTypeId?.toString() ?: "null"),
                "title" to (title ?: "null"),
                "subtitle" to (subtitle ?: "null"),
                "isOnboarding" to "$isOnboarding",
            ),
        )
    }

    /**
     * Stops the old player first so that it does not keep playing alongside the new preview.
     */
    private fun loadPreview() {
        previewPlayer?.stop()
        // Only setting-backed selectors get a sample; otherwise player and sample both become
        // null, which clears the attribution.
        val (player, sample) = settingTypeId?.let { MediaSampleManager.takePendingSample(it, selectedId) }
                ?: (null to null)
        // When a preview finishes, loadPreview runs again and takes the next pending sample, so
        // previews play one after another.
        previewPlayer = player?.also { it.setOnCompletion { onPreviewComplete(this) } }
        previewSample = sample
        previewPlayer?.play()
        view.setAttribution(
            previewSample?.let { sample -> "${sample.title} ${noteSymbol()}\uFE0E ${sample.artist}" },
        )
        view.refresh()
    }

    private fun showOptionPreview(optionId: Int) {
        settingTypeId?.let {
            MediaSampleManager.getImage(it, optionId)?.let(createView()::setImage)
            // Only a player that is still playing is paused and rewound to zero before the new
            // option's player takes over.
            optionPlayer?.takeIf(MediaPlayer::isPlaying)?.run {
                pause()
                seekTo(Duration.ZERO)
            }

            val player = MediaSampleManager.getPlayer(it, optionId)?.also(createView()::setMediaPlayer)
            player?.play()
            optionPlayer = player
        }
    }

    fun selectGroup(groupLabel: String) {
        isShowingGroups = false
        this.groupLabel = groupLabel
        // Keeps the current option if it belongs to the chosen group, otherwise selects the first
        // visible option; first throws if the group has no visible options.
        selectOption((selectedOption.takeIf { it.groupLabel == groupLabel } ?: visibleOptions.first()).id)
    }

    fun selectOption(id: Int) {
        if (selectedId != id) {
            selectedId = id
            loadPreview()
            showOptionPreview(id)

            // Teaser options are never written to settings; they only mark interest and show the
            // manifest's teaser text on confirm.
            settingTypeId?.let {
                if (!selectedOption.teaser) {
                    SequenceSettings.updateSetting(it, selectedId)
                }
            }
        } else {
            // Choosing the already selected option restarts its preview rather than leaving it
            // silent.
            loadPreview()
        }
        view.refresh()
    }

    /**
     * A teaser choice does not close the screen: its id is kept for the later teaser request and
     * an alert is shown.
     */
    fun confirmSelection() {
        previewPlayer?.pause()
        if (selectedOption.teaser) {
            selectedTeaserIds.add(selectedOption.id)
            App.showAlert(message = manifest.teaserOptionSelectedText)
        } else {
            // A recent selector is recorded only when the choice changed, outside onboarding, and
            // for a setting-backed selector.
            if (selectedId != initialSelectedId && settingTypeId != null && !isOnboarding) {
                SequenceSettings.recordRecentSelector(settingTypeId)
            }
            // The request carries every teaser id picked on this screen together with the final
            // choice.
            if (settingTypeId != null && options.any { it.teaser }) {
                Network.send(RecordTeaserOptionSelectedRequest(settingTypeId, selectedTeaserIds.toList(), selectedId))
            }
            onOptionSelected(selectedId)
            // During onboarding the controller is not popped here; only the callback runs.
            if (!isOnboarding) {
                App.popViewController()
            }
        }
    }

    /**
     * Restores the original setting and reports the original id. Unlike confirmSelection, it does
     * not pop the controller.
     */
    fun cancelSelection() {
        previewPlayer?.pause()
        settingTypeId?.let { SequenceSettings.updateSetting(it, initialSelectedId) }
        onOptionSelected(initialSelectedId)
    }

    fun refreshPreview() {
        loadPreview()
    }

    // View

    override fun createView(): SelectorView = view

    // Lifecycle

    override fun onBackPressed() {
        // Cases are checked in order: close an open group, then leave onboarding, and otherwise
        // treat back as confirm.
        when {
            // Back from an open group returns to the group list and pauses the preview instead of
            // leaving the screen.
            groups != null && !isShowingGroups -> {
                isShowingGroups = true
                previewPlayer?.pause()
                view.refresh()
            }
            // Onboarding back pops without confirming, so onOptionSelected is not called.
            isOnboarding -> {
                previewPlayer?.pause()
                App.popViewController()
            }
            else -> confirmSelection()
        }
    }

    override fun onShow() {
        settingTypeId?.let { id ->
            if (App.getViewController(PlaybackViewController::class) == null) {
                App.setAudioDucking(true)
            }
            MediaSampleManager.preloadType(id)
            loadPreview()
            // While the group list is showing, the preview that was just loaded is paused at once.
            if (isShowingGroups) previewPlayer?.pause()
            showOptionPreview(selectedId)
        }
    }

    override fun onPause() {
        previewPlayer?.pause()
    }

    /**
     * A setting-backed selector stops and drops its preview, and has MediaSampleManager release
     * stale media for the type. It calls App.onBackground when no start controller is present.
     */
    override fun onStop() {
        settingTypeId?.let { id ->
            previewPlayer?.stop()
            previewPlayer = null
            MediaSampleManager.releaseStale(id)
            if (App.getViewController(StartViewController::class) == null) App.onBackground()
        }
    }

    companion object {
        /**
         * Target of the preview completion callback, which reloads the preview on the same
         * controller.
         */
        private fun onPreviewComplete(controller: SelectorViewController) {
            controller.loadPreview()
        }

        private fun getOptionKey(option: SelectorOption) = option.groupLabel
    }
}
