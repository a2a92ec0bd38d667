/*
 * Describes the server-supplied JSON configuration the client reads: request URLs, feature and
 * display flags, page titles, playback defaults, sign-in and membership state, and lookup lists
 * for settings, mixes, languages and video qualities. Text becomes a Manifest through the
 * companion's fromString, which hands it to the shared json instance. The generated serializer
 * then maps each key to a property, applying the SerialName renames and DurationSerializer for
 * time values. The resulting object is a Response, and receivingPromotionalEmails is its only
 * property that can change after decoding.
 */
package com.evradex.client.api

import com.evradex.Duration
import com.evradex.DurationSerializer
import com.evradex.json
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a key missing from the input takes that default instead of
 * failing decoding. Where SerialName is present, the JSON key differs from the Kotlin name: for
 * example, "mixGroupNumIncrements" fills maxAmount and "numRecentSettingsToShow" fills tileCount.
 * Renaming such a property in Kotlin leaves the wire format unchanged, but editing a SerialName
 * string stops the old key from matching, and the value silently falls back to its default.
 * Duration values, including each element of loadingMessageStartTimes, must go through
 * DurationSerializer, because the plain serializer is not used for them.
 */
@Serializable
data class Manifest(
    @SerialName("requestUrls")
    val urls: RequestUrls = RequestUrls(),
    val artworkUrlPrefix: String = "",
    val poseImageUrlPrefix: String = "",
    val poseLibraryUrlPrefix: String = "",
    val showPosesOnTimeline: Boolean = false,
    val shareUrl: String? = null,
    val practiceFeedbackMessage: Message? = null,
    val menuContactMessage: Message? = null,
    val supportLink: Link? = null,
    val requiredUpdateMessage: Message? = null,
    val displayChangeLanguage: Boolean = false,
    val displayLoginOnStart: Boolean = false,
    val displayAppleSignInButton: Boolean = false,
    val displayGoogleSignInButton: Boolean = false,
    val displayFacebookSignInButton: Boolean = false,
    val displayEnterCode: Boolean = false,
    val displayMembershipOnStartClicked: Boolean = false,
    val displayLoginMenuButton: Boolean = false,
    val displayLogoutMenuButton: Boolean = false,
    val displayFeedbackButtonOnPlayback: Boolean = false,
    val loginTitle: String? = null,
    val loginSubtitle: String? = null,
    val signUpTitle: String? = null,
    val signUpSubtitle: String? = null,
    val welcomeTitle: String? = null,
    val facebookLinked: Boolean = false,
    val googleLinked: Boolean = false,
    val appleLinked: Boolean = false,
    val hasPassword: Boolean = false,

    val displayNewPracticePage: Boolean = false,
    val displayHistoryPage: Boolean = false,
    val displayOfflinePracticesPage: Boolean = false,
    val displayFavoritesPage: Boolean = false,
    val displayStatsPage: Boolean = false,
    val newPracticePageTitle: String = "",
    val historyPageTitle: String = "",
    val offlinePracticesPageTitle: String = "",
    val favoritesPageTitle: String = "",
    val statsPageTitle: String = "",
    val menuPageTitle: String = "",
    val teaserOptionSelectedText: String = "",
    val castContentTitle: String = "",
    val castAsMp4: Boolean = false,

    val defaultAudioBalance: Double = 0.0,
    val defaultShowOverlay: Boolean = false,
    val defaultKeepTimelineVisible: Boolean = false,
    val defaultShowCountdown: Boolean = false,
    val defaultShowSubtitles: Boolean = false,
    val defaultDisplayPoseNames: Boolean = false,
    val defaultShowLikeAndExcludeButtons: Boolean = false,

    val pauseForSongLoading: Boolean = false,
    val autoUpdatePlaybackUrl: Boolean = false,
    @Serializable(with = DurationSerializer::class)
    val globalSongRewindLimit: Duration = Duration.ZERO,

    val loadingMessages: List<String> = emptyList(),
    val loadingMessageStartTimes: List<@Serializable(with = DurationSerializer::class) Duration> = emptyList(),

    val subscriptions: List<Subscription> = emptyList(),
    val menuLinks: List<Link> = emptyList(),
    val giftLink: Link? = null,
    val facebookCommunityUrl: String? = null,
    val instagramUrl: String? = null,
    val membershipButtonText: String? = null,
    val userStartDateText: String? = null,
    val languageOptions: List<LanguageOption> = emptyList(),
    val defaultLanguage: Language = Language.ENGLISH,
    val videoQualities: List<VideoQuality> = emptyList(),
    val defaultVideoQualityId: Int = 0,

    @SerialName("likedStateLikedId")
    val likedOptionId: Int = 0,
    @SerialName("likedStateDisikedId")
    val dislikedOptionId: Int = 0,
    val allPoseIds: List<Int> = emptyList(),
    val selectorSections: List<SettingSelectorSection> = emptyList(),
    val settingRoots: List<SettingNode> = emptyList(),

    val mixGroups: List<MixGroup> = emptyList(),
    val mixSubgroups: List<MixSubgroup> = emptyList(),
    val mixPresets: List<MixPreset> = emptyList(),
    @SerialName("mixGroupNumIncrements")
    val maxAmount: Int = 0,

    val onboardingConfig: OnboardingConfig? = null,
    val cred: String? = null,
    val menuRestorePurchaseText: String? = null,
    val membershipConfig: MembershipConfig = MembershipConfig(),
    val sequenceIdToResume: String? = null,

    val email: String? = null,
    val userId: String? = null,
    var receivingPromotionalEmails: Boolean = false,
    val webVersionUrl: String = "",
    val webVersionText: String = "",
    val appLinks: List<AppLink> = emptyList(),
    val historyDeepLinks: List<AppLink> = emptyList(),

    val enabledEventLoggingSubstrings: List<String> = emptyList(),
    val defaultFirstDayOfWeekIsMonday: Boolean = false,

    @SerialName("numRecentSettingsToShow")
    val tileCount: Int = 0,
    val startScreenPrimaryMessages: List<String> = emptyList(),

    @SerialName("sequenceLengthTypeId")
    val lengthSettingId: Int = 0,
    val playlistSettingTypeIds: List<Int> = emptyList(),
    @SerialName("mixPresetTypeId")
    val mixTypeId: Int = 0,
    val customMixTypeId: Int = 0,
    @SerialName("viewPosesTypeId")
    val likeTypeId: Int = 0,

    val maxConcurrentPracticeDownloads: Int = 0,
    val disableNewGoogleSignIn: Boolean = false,
    val emailStatus: String? = null,
    val recommendedAppName: String = "",
    val recommendedAppUrl: String = "",
    val helpUrl: String? = null,
    val termsUrl: String? = null,
    val canClearHistory: Boolean = false,
    val mainLink: Link? = null,
    val isPro: Boolean = false,
    val paymentProvider: String? = null,
    val poseListEnabled: Boolean = false,
) : Response {
    // This companion is the single entry point for building a Manifest from raw text.
    companion object {
        /**
         * Input "{}" yields a Manifest made entirely of defaults: urls is RequestUrls(),
         * defaultLanguage is ENGLISH, and maxAmount, tileCount and the other ids are 0.
         */
        fun fromString(str: String): Manifest {
            // Decoding uses the shared json configuration, so its settings decide how unknown keys
            // and nulls are handled. Malformed text or a value of the wrong type makes
            // decodeFromString throw rather than return a partial object.
            return json.decodeFromString<Manifest>(str)
        }
    }
}
