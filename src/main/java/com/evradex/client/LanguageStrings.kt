/*
 * Keeps the app's user-facing text: LanguageStrings lists every text, HiddenLanguageStrings lists
 * a second set under coded names, EnglishStrings fills in LanguageStrings, and one value per
 * language follows. Each text takes one of three shapes: a function with values to place, a
 * function with no values, or a property. EnglishStrings builds every valued text with a Kotlin
 * string template, so each argument shows up as its toString() output, with no number, date or
 * currency formatting applied. Callers therefore format values before passing them.
 */
package com.evradex.client

/**
 * One implementation exists per language. Adding a member here forces every language to supply it.
 * Members written as functions take a value to insert into the text, so the wording can put it
 * wherever that language needs it. monday and sunday are read by the day-of-week labels.
 * Parameters are typed Any, so the caller decides how each value is turned into text.
 */
internal interface LanguageStrings {
    /**
     * The members down to wrongEmailDomain take values; a table's text should place every argument
     * it receives, because an argument left out of the wording is dropped without any error.
     */
    fun addedToFavorites(name: Any): String
    fun averageRating(rating: Any): String
    fun byInstructor(instructor: Any): String
    fun classCount(count: Any): String
    /**
     * Date and time arrive as two values, not one phrase, so a table may put them in either order;
     * callers pass both already formatted as they should read.
     */
    fun classDateTime(date: Any, time: Any): String
    fun classesThisWeek(count: Any): String
    fun completedOn(date: Any): String
    fun copyrightNotice(p0: Any): String
    fun dayCount(count: Any): String
    fun daysLeftInTrial(days: Any): String
    fun downloadedCount(count: Any): String
    /**
     * durationMinutes and minutes both take a minute count; in English one spells out "minutes"
     * and the other shortens it to "min", so pick by the wording wanted.
     */
    fun durationMinutes(minutes: Any): String
    fun expiresOn(date: Any): String
    fun featuredIn(p0: Any): String
    fun freeTrialLength(days: Any): String
    fun fromPrice(price: Any): String
    fun fullPricePerYear(price: Any): String
    fun minutes(minutes: Any): String
    /**
     * One of only two members of this interface taking two values, with classDateTime; the liked
     * count comes first, so swapping the arguments still compiles but swaps the numbers shown.
     */
    fun countLabel(likedCount: Any, dislikedCount: Any): String
    fun connectingTo(deviceName: Any): String
    /**
     * dislikedMessage and dislikedPoseMessage, like likedMessage and likedPoseMessage below, take
     * the same poseName and give the same English text, yet stay separate members that a language
     * may word apart.
     */
    fun dislikedMessage(poseName: Any): String
    fun dislikedPoseMessage(poseName: Any): String
    fun formatLabel(label: Any): String
    fun likedMessage(poseName: Any): String
    fun likedPoseMessage(poseName: Any): String
    /**
     * monthlyPracticesTitle and monthlyTimeTitle take the month to name; its form, a full name or
     * a number, is whatever the caller passes.
     */
    fun monthlyPracticesTitle(month: Any): String
    fun monthlyTimeTitle(month: Any): String
    fun openInApp(appName: Any): String
    fun passwordResetSent(email: Any): String
    /**
     * percentCompleted and progressText take the bare number; the English text adds the percent
     * sign itself, so a value that already holds one would show it twice.
     */
    fun percentCompleted(percent: Any): String
    fun progressText(percent: Any): String
    fun renewsOn(date: Any): String
    fun seconds(seconds: Any): String
    /**
     * Takes text and returns text through the chosen table; as the English table shows, an
     * implementation may hand the value back unchanged.
     */
    fun translate(text: Any): String
    fun wrongEmailDomain(domain: Any): String
    /**
     * Members from here to yogaSubtitle take no values but are still functions, so callers write
     * the parentheses and an implementation may compute its text on each call.
     */
    fun about(): String
    fun accountTitle(): String
    fun activeSubscription(): String
    fun addToCalendar(): String
    fun advanced(): String
    fun allClasses(): String
    fun alreadyHaveAccount(): String
    fun appleHealth(): String
    fun applyChanges(): String
    fun areYouSure(): String
    fun audioSettings(): String
    fun autoplay(): String
    fun back(): String
    fun backToClass(): String
    fun beginner(): String
    fun billingIssue(): String
    fun boost(): String
    fun breathCount(): String
    fun breathing(): String
    fun brightness(): String
    fun buyNow(): String
    fun calendar(): String
    fun camera(): String
    fun cancel(): String
    fun cancelSubscription(): String
    fun cast(): String
    fun change(): String
    fun changeEmail(): String
    fun changePassword(): String
    fun chooseLanguage(): String
    fun chooseVoice(): String
    fun classComplete(): String
    fun classHistory(): String
    fun classLength(): String
    fun classSettings(): String
    fun clearHistory(): String
    fun close(): String
    fun comingSoon(): String
    fun community(): String
    fun confirm(): String
    fun confirmPassword(): String
    fun connect(): String
    fun connecting(): String
    fun connectionError(): String
    fun contactSupport(): String
    fun continueClass(): String
    fun continueLabel(): String
    fun cooldown(): String
    fun copied(): String
    fun copyLink(): String
    fun couldNotConnect(): String
    fun couldNotLoadClass(): String
    fun couldNotPlayMusic(): String
    fun couldNotSave(): String
    fun countdown(): String
    fun createAccount(): String
    fun createPlaylist(): String
    fun creditCard(): String
    fun crossfade(): String
    fun cueVolume(): String
    fun cues(): String
    fun currentClass(): String
    fun currentEmail(): String
    fun currentFocus(): String
    fun currentInstructor(): String
    fun customize(): String
    fun darkMode(): String
    /**
     * day() and days() are separate singular and plural labels; neither takes a count, so the
     * caller picks which one to show.
     */
    fun day(): String
    fun days(): String
    fun deleteAccount(): String
    fun deletePlaylist(): String
    fun done(): String
    fun download(): String
    fun downloaded(): String
    fun downloading(): String
    fun duration(): String
    fun edit(): String
    fun email(): String
    fun emailAddress(): String
    fun english(): String
    fun enterEmail(): String
    fun error(): String
    fun everyDay(): String
    fun expert(): String
    fun explore(): String
    fun favorites(): String
    fun feedback(): String
    fun filter(): String
    fun finish(): String
    /**
     * firstDayOfWeek() and firstDayOfWeekTitle() further down read the same in English but are two
     * members, and each table supplies both.
     */
    fun firstDayOfWeek(): String
    fun focus(): String
    fun fontSize(): String
    fun forgotPassword(): String
    fun free(): String
    fun freeTrial(): String
    fun getStarted(): String
    fun goBack(): String
    fun goal(): String
    fun goals(): String
    fun haptics(): String
    fun help(): String
    fun hide(): String
    fun history(): String
    fun home(): String
    fun hours(): String
    fun instructor(): String
    fun intermediate(): String
    /**
     * invalidEmail() and invalidEmailMessage() give the same English sentence; keeping two members
     * lets a language word them apart.
     */
    fun invalidEmail(): String
    fun invalidPassword(): String
    fun keepScreenOn(): String
    fun language(): String
    fun later(): String
    fun learnMore(): String
    fun level(): String
    fun loading(): String
    fun logIn(): String
    fun logOut(): String
    fun manageSubscription(): String
    fun month(): String
    fun monthly(): String
    fun more(): String
    fun music(): String
    fun musicVolume(): String
    fun mute(): String
    fun never(): String
    fun newPassword(): String
    fun next(): String
    fun no(): String
    fun noClasses(): String
    fun noConnection(): String
    fun notifications(): String
    fun offline(): String
    fun ok(): String
    fun pace(): String
    fun password(): String
    fun pause(): String
    fun play(): String
    fun playlists(): String
    fun practice(): String
    fun premium(): String
    fun privacyPolicy(): String
    fun profile(): String
    fun rate(): String
    fun reminders(): String
    fun repeat(): String
    fun restart(): String
    fun restore(): String
    fun resume(): String
    fun retry(): String
    fun save(): String
    fun search(): String
    fun selectAll(): String
    fun send(): String
    fun settings(): String
    fun share(): String
    fun shuffle(): String
    fun signUp(): String
    fun skip(): String
    fun sound(): String
    fun start(): String
    fun subscribe(): String
    fun success(): String
    fun support(): String
    fun termsOfService(): String
    fun today(): String
    fun tryAgain(): String
    fun unlock(): String
    fun upgrade(): String
    fun video(): String
    fun visibility(): String
    fun voice(): String
    fun voiceVolume(): String
    fun warmup(): String
    fun week(): String
    fun weekly(): String
    fun welcome(): String
    fun year(): String
    fun yearly(): String
    fun yes(): String
    /**
     * addToFavorites() is the plain label; addedToFavorites(name) near the top is the message that
     * names the item.
     */
    fun addToFavorites(): String
    fun alertTitle(): String
    fun backButtonLabel(): String
    fun barreName(): String
    fun breathingName(): String
    /**
     * cancel(), cancelButton(), cancelButtonText(), cancelText() and the property cancelUppercase
     * are five separate members; merging them would force one wording on every language for all of
     * those places.
     */
    fun cancelButton(): String
    fun cancelButtonText(): String
    fun cancelDownloadMessage(): String
    fun cancelDownloadTitle(): String
    fun cancelText(): String
    fun classHeader(): String
    fun confirmExit(): String
    fun confirmText(): String
    fun defaultMessage(): String
    /**
     * Several texts come as a Title and a Message pair, such as deleteAccount, deleteHistory,
     * deletePractice, cancelDownload, downloadError, linkedSequence, offlineSaved and
     * resumePractice; the pairing is kept only by name.
     */
    fun deleteAccountMessage(): String
    fun deleteAccountTitle(): String
    fun deleteButton(): String
    fun deleteHistoryMessage(): String
    fun deleteHistoryTitle(): String
    fun deleteMessage(): String
    fun deletePracticeMessage(): String
    fun deletePracticeTitle(): String
    fun deleteTitle(): String
    fun downloadErrorMessage(): String
    fun downloadErrorTitle(): String
    fun downloadPracticeMessage(): String
    fun editName(): String
    fun editNameHint(): String
    fun editNameTitle(): String
    fun emailLabel(): String
    fun emailRequired(): String
    fun emailTitle(): String
    fun enterCodeLabel(): String
    fun enterCodeTitle(): String
    fun errorTitle(): String
    fun exitPractice(): String
    fun exitPracticeMessage(): String
    fun feedbackHint(): String
    fun feedbackLabel(): String
    fun firstDayOfWeekTitle(): String
    fun forgotPasswordButton(): String
    fun forgotPasswordPrompt(): String
    fun genericError(): String
    fun genericFacebookError(): String
    fun goalStreakLabel(): String
    fun goalStreakTitle(): String
    /**
     * headerTextOriginal()/headerTextOther() and subtitleOriginal()/subtitleOther() are paired
     * only by name; adding a third variant means a new member in the interface and in every table.
     */
    fun headerTextOriginal(): String
    fun headerTextOther(): String
    fun hiitName(): String
    fun introName(): String
    fun invalidEmailMessage(): String
    fun invalidLengthMessage(): String
    fun linkedPracticeNotFound(): String
    fun linkedSequenceMessage(): String
    fun linkedSequenceTitle(): String
    fun maxDownloadsMessage(): String
    fun meditationName(): String
    fun monthlyPracticesLabel(): String
    fun monthlyTimeLabel(): String
    fun noButtonText(): String
    fun noFavoritesText(): String
    fun noHistoryText(): String
    fun noneLabel(): String
    /**
     * offlineLogoutMessage(), offlineMessage(), offlineSavedMessage() and offlineSavedTitle() all
     * have different English wording, so they are not interchangeable.
     */
    fun offlineLogoutMessage(): String
    fun offlineMessage(): String
    fun offlineSavedMessage(): String
    fun offlineSavedTitle(): String
    fun okButton(): String
    fun originalName(): String
    fun passwordTooShort(): String
    fun passwordsDoNotMatch(): String
    fun pilatesName(): String
    /**
     * playbackAvailableMessage() and playbackUrlFailedMessage() are a success text and a failure
     * text; the caller chooses which to show.
     */
    fun playbackAvailableMessage(): String
    fun playbackUrlFailedMessage(): String
    fun playlist(): String
    fun playlistLabel(): String
    fun playlistSettingsOfflineMessage(): String
    fun playlistTitle(): String
    fun positiveButtonText(): String
    fun practiceSaved(): String
    fun practiceStreakLabel(): String
    fun prenatalName(): String
    fun prenatalShortName(): String
    fun referralThanks(): String
    fun regeneratingPlaylist(): String
    fun removeDownload(): String
    fun removeFromFavorites(): String
    fun removeFromHistory(): String
    /**
     * The three renewal texts are separate members rather than one text with a value, so the
     * caller chooses one by name and no language can build one from another.
     */
    fun renewalBothMessage(): String
    fun renewalNoneMessage(): String
    fun renewalSomeMessage(): String
    fun resumePracticeMessage(): String
    fun resumePracticeTitle(): String
    fun runningName(): String
    fun saveLabel(): String
    fun select(): String
    fun sequenceHeader(): String
    fun sevenName(): String
    fun shareChooserTitle(): String
    fun shareLabel(): String
    fun signIn(): String
    fun signUpButton(): String
    fun startPractice(): String
    fun statTypeSubtitle(): String
    fun statTypeTitle(): String
    fun statsHeading(): String
    fun subscriptionTitle(): String
    fun subtitleOriginal(): String
    fun subtitleOther(): String
    /**
     * totalPracticesLabel()/totalPracticesTitle() and totalTimeLabel()/totalTimeTitle() are label
     * and title pairs; in English only the time pair has two different texts.
     */
    fun totalPracticesLabel(): String
    fun totalPracticesTitle(): String
    fun totalTimeLabel(): String
    fun totalTimeTitle(): String
    /**
     * turnOffAutoRenew() and turnOnAutoRenew() are two fixed labels; the caller picks one by the
     * current state.
     */
    fun turnOffAutoRenew(): String
    fun turnOnAutoRenew(): String
    fun unlinkFacebookMessage(): String
    fun unlinkGoogleMessage(): String
    /**
     * videoQuality() and the property videoQualityLabel both give "Video quality" in English but
     * have different shapes, so a call to one cannot simply be renamed to the other.
     */
    fun videoQuality(): String
    fun videoQualityOfflineMessage(): String
    /**
     * weeklyGoalSubtitle() is a fixed phrase in English, "Practices per week", with no count
     * placed in it.
     */
    fun weeklyGoalSubtitle(): String
    fun weeklyGoalTitle(): String
    fun workoutDisplayName(): String
    fun workoutSubtitle(): String
    fun yesButtonText(): String
    fun yogaDisplayName(): String
    fun yogaSubtitle(): String
    /**
     * Members from here on are properties; an implementation may override each with a val, as
     * EnglishStrings does, or with a getter that runs on every read.
     */
    val actionButtonText: String
    val agree: String
    val allApps: String
    val amazonLinkLabel: String
    val backText: String
    /**
     * balanceLeftUppercase and balanceRightUppercase arrive already in capitals, as their names
     * say, so each language writes its own capitalised form.
     */
    val balanceLeftUppercase: String
    val balanceRightUppercase: String
    val cancelUppercase: String
    val closeText: String
    val defaultSettingTitle: String
    val doneButton: String
    /**
     * Upper-case names such as EMAIL, FORGOT_PASSWORD_TITLE, GO, PASSWORD, SUBMIT,
     * SUBSCRIPTION_CHECK_ERROR and X_SUBSCRIPTION are ordinary instance properties read through
     * the chosen table, not compile-time constants.
     */
    val EMAIL: String
    val emailHint: String
    val emptyMessageText: String
    val exitUppercase: String
    val facebookTitle: String
    val FORGOT_PASSWORD_TITLE: String
    val GO: String
    val googleTitle: String
    val healthWaiverText: String
    val healthWaiverTitle: String
    val itunesLinkLabel: String
    val keepTimelineVisibleLabel: String
    val languageTitle: String
    /**
     * A unit word on its own, "Minutes" in English; any number shown with it is not part of this
     * text.
     */
    val lengthUnit: String
    val mirrorVideoLabel: String
    val monday: String
    val monthlyPeriodLabel: String
    val monthlySubtitle: String
    val notificationsTitle: String
    val onboardingNext: String
    val PASSWORD: String
    val passwordHint: String
    val poseListTitle: String
    /**
     * practices is a property while practice() above is a function, so the plural and singular are
     * not linked.
     */
    val practices: String
    val privacyLabel: String
    val recommendedHeader: String
    val resetPasswordTitle: String
    val sendFeedbackLabel: String
    val settingsDrawerToggle: String
    val settingsDrawerTooltip: String
    val showCountdownLabel: String
    val showLikeAndExcludeButtonsLabel: String
    val showOverlayLabel: String
    val showSubtitlesLabel: String
    val socialSignInDivider: String
    val spotifyLinkLabel: String
    /**
     * SUBMIT, submitButton and submitText all give "Submit" in English; three members let a
     * language word each place differently.
     */
    val SUBMIT: String
    val submitButton: String
    val submitText: String
    val SUBSCRIPTION_CHECK_ERROR: String
    val subscriptionsHeader: String
    val sunday: String
    val termsLabel: String
    val theTvUppercase: String
    val username: String
    val videoQualityLabel: String
    val X_SUBSCRIPTION: String
    val yearlyPeriodLabel: String
    val yearlySubtitle: String
}

/**
 * The original language tables' members, under names that hide which text each one is. Those
 * tables cannot be had here, so nothing implements or reads these.
 * Members written as functions take a value to insert into the text, so the wording can put it
 * wherever that language needs it. Most member names carry no meaning, so check how each one is
 * used before reusing or renaming it. Parameters are typed
 * Any, so the caller decides how each value is turned into text.
 */
@Suppress("PropertyName")
internal interface HiddenLanguageStrings {
    /**
     * Every property here is one fixed text; the members that take values are the functions
     * textD1, textD2, textK2, textL, textM2, textS1, texta0, textc1, textd0, textd2, texth,
     * texth0, textl, textl1, texto, textt0 and textv.
     */
    val textA: String
    val textA0: String
    val textA1: String
    val textA2: String
    val textB: String
    val textB0: String
    val textB1: String
    val textB2: String
    val textC: String
    val textC0: String
    val textC1: String
    val textC2: String
    val textD: String
    val textD0: String
    /**
     * textD1 and textD2 both take a title, so swapping them at a call still compiles; only the
     * calling code tells them apart.
     */
    fun textD1(title: Any): String
    fun textD2(title: Any): String
    val textE: String
    val textE0: String
    val textE1: String
    val textE2: String
    val textF: String
    val textF0: String
    val textF1: String
    val textF2: String
    val textG: String
    val textG0: String
    val textG1: String
    val textG2: String
    val textH: String
    val textH0: String
    val textH1: String
    val textH2: String
    val textI: String
    val textI0: String
    val textI1: String
    val textI2: String
    val textJ: String
    val textJ1: String
    val textJ2: String
    val textK: String
    val textK0: String
    val textK1: String
    /**
     * textK2 and textL both take a term and share that shape, so a swap between them still
     * compiles.
     */
    fun textK2(term: Any): String
    fun textL(term: Any): String
    val textL0: String
    val textL1: String
    val textL2: String
    val textM: String
    val textM0: String
    val textM1: String
    /**
     * Takes one item value; as with every Any parameter here, the compiler accepts any object.
     */
    fun textM2(item: Any): String
    val textN: String
    val textN0: String
    val textN1: String
    val textN2: String
    val textO: String
    val textO0: String
    val textO1: String
    val textO2: String
    val textP: String
    val textP0: String
    val textP1: String
    val textQ: String
    val textQ0: String
    val textQ1: String
    val textR: String
    val textR0: String
    val textR1: String
    val textS: String
    val textS0: String
    /**
     * textS1, texta0, textd0 and textd2 all take a duration typed Any, so nothing checks that the
     * value really is a duration.
     */
    fun textS1(duration: Any): String
    val textT: String
    val textT0: String
    val textT1: String
    val textU: String
    val textU0: String
    val textU1: String
    val textV: String
    val textV0: String
    val textV1: String
    val textW: String
    val textW0: String
    val textW1: String
    val textX: String
    val textX0: String
    val textX1: String
    val textY: String
    val textY0: String
    val textY1: String
    val textZ: String
    val textZ0: String
    val textZ1: String
    val texta: String
    fun texta0(duration: Any): String
    val texta1: String
    val texta2: String
    val textb: String
    val textb0: String
    val textb1: String
    val textb2: String
    val textc: String
    val textc0: String
    /**
     * Takes the track as one value; how it is written out is left to each table.
     */
    fun textc1(track: Any): String
    val textc2: String
    val textd: String
    fun textd0(duration: Any): String
    val textd1: String
    fun textd2(duration: Any): String
    val texte: String
    val texte0: String
    val texte1: String
    val texte2: String
    val textf: String
    val textf0: String
    val textf1: String
    val textf2: String
    val textg: String
    val textg0: String
    val textg1: String
    val textg2: String
    /**
     * texth and texth0 share one value parameter and the same shape.
     */
    fun texth(value: Any): String
    fun texth0(value: Any): String
    val texth1: String
    val texth2: String
    val texti: String
    val texti0: String
    val texti1: String
    val texti2: String
    val textj: String
    val textj0: String
    val textj1: String
    val textj2: String
    val textk: String
    val textk0: String
    val textk1: String
    val textk2: String
    /**
     * textl and textl1 both take a language value, so a swap between them still compiles.
     */
    fun textl(language: Any): String
    val textl0: String
    fun textl1(language: Any): String
    val textm: String
    val textm0: String
    val textm1: String
    val textm2: String
    val textn: String
    val textn0: String
    val textn1: String
    val textn2: String
    /**
     * The only member here taking two values; they are positional, so swapping uniqueId and extra
     * at a call still compiles but places each in the other's spot.
     */
    fun texto(uniqueId: Any, extra: Any): String
    val texto0: String
    val texto1: String
    val texto2: String
    val textp: String
    val textp0: String
    val textp1: String
    val textp2: String
    val textq: String
    val textq0: String
    val textq1: String
    val textq2: String
    val textr: String
    val textr0: String
    val textr1: String
    val textr2: String
    val texts: String
    val texts0: String
    val texts1: String
    val texts2: String
    val textt: String
    fun textt0(text1: Any): String
    val textt1: String
    val textt2: String
    val textu: String
    val textu0: String
    val textu1: String
    val textu2: String
    fun textv(pronounceableString: Any): String
    val textv0: String
    val textv1: String
    val textv2: String
    val textw: String
    val textw0: String
    val textw1: String
    val textw2: String
    val textx: String
    val textx0: String
    val textx1: String
    val textx2: String
    val texty: String
    val texty0: String
    val texty1: String
    val texty2: String
    val textz: String
    val textz0: String
    val textz1: String
    val textz2: String
}

/**
 * The English table. The other languages' tables cannot be had here, so each of them takes this
 * one (below); the chosen language still goes to the server with every request.
 */
internal object EnglishStrings : LanguageStrings {
    /**
     * Each valued text is a string template, so each argument appears as its toString() output:
     * addedToFavorites("Mat") gives "Added Mat to favorites".
     */
    override fun addedToFavorites(name: Any) = "Added $name to favorites"
    override fun averageRating(rating: Any) = "Average rating: $rating"
    override fun byInstructor(instructor: Any) = "By $instructor"
    /**
     * The count is placed as is: classCount(3) gives "3 classes", while a Double 3.0 gives "3.0
     * classes", so pass whole counts as Int or Long.
     */
    override fun classCount(count: Any) = "$count classes"
    /**
     * classDateTime(d, t) gives "d at t", with the date first in English.
     */
    override fun classDateTime(date: Any, time: Any) = "$date at $time"
    override fun classesThisWeek(count: Any) = "$count classes this week"
    override fun completedOn(date: Any) = "Completed on $date"
    override fun copyrightNotice(p0: Any) = "© $p0. All rights reserved."
    override fun dayCount(count: Any) = "$count days"
    /**
     * daysLeftInTrial(5) gives "5 days left in your trial".
     */
    override fun daysLeftInTrial(days: Any) = "$days days left in your trial"
    override fun downloadedCount(count: Any) = "$count downloaded"
    override fun durationMinutes(minutes: Any) = "$minutes minutes"
    override fun expiresOn(date: Any) = "Expires on $date"
    override fun featuredIn(p0: Any) = "Featured in $p0"
    /**
     * The value sits right against "-day": freeTrialLength(7) gives "7-day free trial", and a
     * value with trailing spaces leaves a gap before the hyphen.
     */
    override fun freeTrialLength(days: Any) = "$days-day free trial"
    /**
     * fromPrice and fullPricePerYear add no currency sign, so the price passed in must carry its
     * own; fullPricePerYear(x) gives "x per year".
     */
    override fun fromPrice(price: Any) = "From $price"
    override fun fullPricePerYear(price: Any) = "$price per year"
    /**
     * minutes(20) gives "20 min" and seconds(30) further down gives "30 sec"; formatLabel(20)
     * gives the same "20 min".
     */
    override fun minutes(minutes: Any) = "$minutes min"
    /**
     * countLabel(3, 1) gives "3 liked, 1 excluded".
     */
    override fun countLabel(likedCount: Any, dislikedCount: Any) = "$likedCount liked, $dislikedCount excluded"
    /**
     * Only the fixed part is in capitals: connectingTo("Den") gives "CONNECTING TO Den", and the
     * name keeps its own case.
     */
    override fun connectingTo(deviceName: Any) = "CONNECTING TO $deviceName"
    /**
     * The pose name comes first: dislikedMessage("Crow") gives "Crow excluded" and
     * likedMessage("Crow") gives "Crow liked".
     */
    override fun dislikedMessage(poseName: Any) = "$poseName excluded"
    override fun dislikedPoseMessage(poseName: Any) = "$poseName excluded"
    override fun formatLabel(label: Any) = "$label min"
    override fun likedMessage(poseName: Any) = "$poseName liked"
    override fun likedPoseMessage(poseName: Any) = "$poseName liked"
    /**
     * monthlyPracticesTitle(m) gives "Practices in m" and monthlyTimeTitle(m) gives "Time
     * practiced in m".
     */
    override fun monthlyPracticesTitle(month: Any) = "Practices in $month"
    override fun monthlyTimeTitle(month: Any) = "Time practiced in $month"
    override fun openInApp(appName: Any) = "Open in $appName"
    /**
     * The address is placed as passed, just before the closing period, with no check on its form.
     */
    override fun passwordResetSent(email: Any) = "A link to reset your password was sent to $email."
    /**
     * The % after the template is literal text: percentCompleted(45) gives "45% completed" and
     * progressText(45) gives "Downloading 45%".
     */
    override fun percentCompleted(percent: Any) = "$percent% completed"
    override fun progressText(percent: Any) = "Downloading $percent%"
    override fun renewsOn(date: Any) = "Renews on $date"
    override fun seconds(seconds: Any) = "$seconds sec"
    // The labels it is given come from the server, which already has the chosen language.
    override fun translate(text: Any) = "$text"
    /**
     * The domain goes between "your" and "email" with nothing added, so wrongEmailDomain(d) gives
     * "Please use your d email address.".
     */
    override fun wrongEmailDomain(domain: Any) = "Please use your $domain email address."
    /**
     * No-value texts return a fixed literal, so every call gives the same words.
     */
    override fun about() = "About"
    override fun accountTitle() = "Account"
    override fun activeSubscription() = "Active subscription"
    override fun addToCalendar() = "Add to calendar"
    override fun advanced() = "Advanced"
    override fun allClasses() = "All classes"
    override fun alreadyHaveAccount() = "Already have an account?"
    override fun appleHealth() = "Apple Health"
    override fun applyChanges() = "Apply changes"
    override fun areYouSure() = "Are you sure?"
    override fun audioSettings() = "Audio settings"
    override fun autoplay() = "Autoplay"
    override fun back() = "Back"
    override fun backToClass() = "Back to class"
    override fun beginner() = "Beginner"
    override fun billingIssue() = "Billing issue"
    override fun boost() = "Boost"
    override fun breathCount() = "Breath count"
    override fun breathing() = "Breathing"
    override fun brightness() = "Brightness"
    override fun buyNow() = "Buy now"
    override fun calendar() = "Calendar"
    override fun camera() = "Camera"
    override fun cancel() = "Cancel"
    override fun cancelSubscription() = "Cancel subscription"
    override fun cast() = "Cast"
    override fun change() = "Change"
    override fun changeEmail() = "Change email"
    override fun changePassword() = "Change password"
    override fun chooseLanguage() = "Choose language"
    override fun chooseVoice() = "Choose voice"
    override fun classComplete() = "Class complete"
    override fun classHistory() = "Class history"
    override fun classLength() = "Class length"
    override fun classSettings() = "Class settings"
    override fun clearHistory() = "Clear history"
    override fun close() = "Close"
    override fun comingSoon() = "Coming soon"
    override fun community() = "Community"
    override fun confirm() = "Confirm"
    override fun confirmPassword() = "Confirm password"
    override fun connect() = "Connect"
    /**
     * Ends in three full stops rather than one ellipsis character, as regeneratingPlaylist() does
     * further down.
     */
    override fun connecting() = "Connecting..."
    override fun connectionError() = "Connection error"
    override fun contactSupport() = "Contact support"
    override fun continueClass() = "Continue class"
    override fun continueLabel() = "Continue"
    /**
     * Hyphenated in English, as warmup() is with "Warm-up".
     */
    override fun cooldown() = "Cool-down"
    override fun copied() = "Copied"
    override fun copyLink() = "Copy link"
    override fun couldNotConnect() = "Could not connect"
    override fun couldNotLoadClass() = "Could not load the class"
    override fun couldNotPlayMusic() = "Could not play music"
    override fun couldNotSave() = "Could not save"
    override fun countdown() = "Countdown"
    override fun createAccount() = "Create account"
    override fun createPlaylist() = "Create playlist"
    override fun creditCard() = "Credit card"
    override fun crossfade() = "Crossfade"
    override fun cueVolume() = "Cue volume"
    override fun cues() = "Cues"
    override fun currentClass() = "Current class"
    override fun currentEmail() = "Current email"
    override fun currentFocus() = "Current focus"
    override fun currentInstructor() = "Current instructor"
    override fun customize() = "Customize"
    override fun darkMode() = "Dark mode"
    override fun day() = "Day"
    override fun days() = "Days"
    override fun deleteAccount() = "Delete account"
    override fun deletePlaylist() = "Delete playlist"
    override fun done() = "Done"
    override fun download() = "Download"
    override fun downloaded() = "Downloaded"
    override fun downloading() = "Downloading"
    override fun duration() = "Duration"
    override fun edit() = "Edit"
    override fun email() = "Email"
    override fun emailAddress() = "Email address"
    override fun english() = "English"
    override fun enterEmail() = "Enter your email"
    override fun error() = "Error"
    override fun everyDay() = "Every day"
    override fun expert() = "Expert"
    override fun explore() = "Explore"
    override fun favorites() = "Favorites"
    override fun feedback() = "Feedback"
    override fun filter() = "Filter"
    override fun finish() = "Finish"
    override fun firstDayOfWeek() = "First day of the week"
    override fun focus() = "Focus"
    override fun fontSize() = "Font size"
    override fun forgotPassword() = "Forgot password?"
    override fun free() = "Free"
    override fun freeTrial() = "Free trial"
    override fun getStarted() = "Get started"
    override fun goBack() = "Go back"
    override fun goal() = "Goal"
    override fun goals() = "Goals"
    override fun haptics() = "Haptics"
    override fun help() = "Help"
    override fun hide() = "Hide"
    override fun history() = "History"
    override fun home() = "Home"
    override fun hours() = "Hours"
    override fun instructor() = "Instructor"
    override fun intermediate() = "Intermediate"
    /**
     * Same sentence as invalidEmailMessage() further down.
     */
    override fun invalidEmail() = "Please enter a valid email address."
    override fun invalidPassword() = "Invalid password"
    override fun keepScreenOn() = "Keep screen on"
    override fun language() = "Language"
    override fun later() = "Later"
    override fun learnMore() = "Learn more"
    override fun level() = "Level"
    override fun loading() = "Loading"
    override fun logIn() = "Log in"
    override fun logOut() = "Log out"
    override fun manageSubscription() = "Manage subscription"
    /**
     * The only lower-case one among day(), week(), month() and year().
     */
    override fun month() = "month"
    override fun monthly() = "Monthly"
    override fun more() = "More"
    override fun music() = "Music"
    override fun musicVolume() = "Music volume"
    override fun mute() = "Mute"
    override fun never() = "Never"
    override fun newPassword() = "New password"
    override fun next() = "Next"
    override fun no() = "No"
    override fun noClasses() = "No classes"
    override fun noConnection() = "No connection"
    override fun notifications() = "Notifications"
    override fun offline() = "Offline"
    /**
     * ok(), okButton() and positiveButtonText() all give "OK".
     */
    override fun ok() = "OK"
    override fun pace() = "Pace"
    override fun password() = "Password"
    override fun pause() = "Pause"
    override fun play() = "Play"
    override fun playlists() = "Playlists"
    override fun practice() = "Practice"
    override fun premium() = "Premium"
    override fun privacyPolicy() = "Privacy policy"
    override fun profile() = "Profile"
    override fun rate() = "Rate"
    override fun reminders() = "Reminders"
    override fun repeat() = "Repeat"
    override fun restart() = "Restart"
    override fun restore() = "Restore"
    override fun resume() = "Resume"
    override fun retry() = "Retry"
    override fun save() = "Save"
    override fun search() = "Search"
    override fun selectAll() = "Select all"
    override fun send() = "Send"
    override fun settings() = "Settings"
    override fun share() = "Share"
    override fun shuffle() = "Shuffle"
    override fun signUp() = "Sign up"
    override fun skip() = "Skip"
    override fun sound() = "Sound"
    override fun start() = "Start"
    override fun subscribe() = "Subscribe"
    override fun success() = "Success"
    override fun support() = "Support"
    override fun termsOfService() = "Terms of service"
    override fun today() = "Today"
    override fun tryAgain() = "Try again"
    override fun unlock() = "Unlock"
    override fun upgrade() = "Upgrade"
    override fun video() = "Video"
    override fun visibility() = "Visibility"
    override fun voice() = "Voice"
    override fun voiceVolume() = "Voice volume"
    override fun warmup() = "Warm-up"
    override fun week() = "Week"
    override fun weekly() = "Weekly"
    override fun welcome() = "Welcome"
    override fun year() = "Year"
    override fun yearly() = "Yearly"
    override fun yes() = "Yes"
    override fun addToFavorites() = "Add to favorites"
    override fun alertTitle() = "Alert"
    override fun backButtonLabel() = "Back"
    override fun barreName() = "Barre"
    override fun breathingName() = "Breathing"
    /**
     * cancel(), cancelButton(), cancelButtonText() and cancelText() all give "Cancel"; only the
     * property cancelUppercase gives "CANCEL".
     */
    override fun cancelButton() = "Cancel"
    override fun cancelButtonText() = "Cancel"
    override fun cancelDownloadMessage() = "Stop downloading this practice?"
    override fun cancelDownloadTitle() = "Cancel download"
    override fun cancelText() = "Cancel"
    /**
     * Gives "Workout", the same text as subtitleOther(), workoutDisplayName() and
     * workoutSubtitle().
     */
    override fun classHeader() = "Workout"
    override fun confirmExit() = "Exit"
    override fun confirmText() = "Confirm"
    /**
     * Gives the sentence genericError() gives, followed by "Please try again.".
     */
    override fun defaultMessage() = "Something went wrong. Please try again."
    /**
     * The warning that deletion cannot be undone is part of the text; deleteHistoryMessage()
     * carries the same warning.
     */
    override fun deleteAccountMessage() = "Delete your account and all of its data? This cannot be undone."
    override fun deleteAccountTitle() = "Delete account"
    override fun deleteButton() = "Delete"
    override fun deleteHistoryMessage() = "Delete all of your practice history? This cannot be undone."
    override fun deleteHistoryTitle() = "Delete history"
    override fun deleteMessage() = "Delete this practice from your history?"
    override fun deletePracticeMessage() = "Remove this practice from your device?"
    override fun deletePracticeTitle() = "Delete practice"
    override fun deleteTitle() = "Delete"
    override fun downloadErrorMessage() = "The practice could not be downloaded."
    override fun downloadErrorTitle() = "Download failed"
    override fun downloadPracticeMessage() = "Download this practice to play it offline?"
    override fun editName() = "Edit name"
    override fun editNameHint() = "Name"
    override fun editNameTitle() = "Edit name"
    override fun emailLabel() = "Email address"
    override fun emailRequired() = "An email address is needed to sign in."
    override fun emailTitle() = "Email"
    override fun enterCodeLabel() = "Code"
    override fun enterCodeTitle() = "Enter code"
    override fun errorTitle() = "Error"
    override fun exitPractice() = "Exit practice"
    override fun exitPracticeMessage() = "Exit this practice?"
    override fun feedbackHint() = "Tell us what you think"
    override fun feedbackLabel() = "Feedback"
    override fun firstDayOfWeekTitle() = "First day of the week"
    override fun forgotPasswordButton() = "Forgot password?"
    override fun forgotPasswordPrompt() = "Enter your email address to reset your password."
    override fun genericError() = "Something went wrong."
    override fun genericFacebookError() = "Could not sign in with Facebook."
    override fun goalStreakLabel() = "Goal streak"
    override fun goalStreakTitle() = "Weekly goal streak"
    /**
     * headerTextOriginal() gives "Poses", matching the property poseListTitle, while
     * headerTextOther() gives "Exercises".
     */
    override fun headerTextOriginal() = "Poses"
    override fun headerTextOther() = "Exercises"
    override fun hiitName() = "HIIT"
    /**
     * The name texts such as introName(), prenatalName() and sevenName() are full titles, while
     * prenatalShortName() gives only "Prenatal".
     */
    override fun introName() = "Yoga for Beginners"
    override fun invalidEmailMessage() = "Please enter a valid email address."
    override fun invalidLengthMessage() = "No practice is available for this length. Please choose another."
    override fun linkedPracticeNotFound() = "That practice could not be found."
    override fun linkedSequenceMessage() = "Start the practice from this link?"
    override fun linkedSequenceTitle() = "Start practice"
    override fun maxDownloadsMessage() = "Too many downloads at once. Please wait for one to finish."
    override fun meditationName() = "Meditation"
    override fun monthlyPracticesLabel() = "Practices this month"
    override fun monthlyTimeLabel() = "Time this month"
    override fun noButtonText() = "No"
    override fun noFavoritesText() = "No favorites yet."
    override fun noHistoryText() = "Practices you finish will appear here."
    override fun noneLabel() = "None"
    override fun offlineLogoutMessage() = "You cannot log out while offline."
    override fun offlineMessage() = "You are offline. Please connect and try again."
    override fun offlineSavedMessage() = "This practice will play without a connection."
    override fun offlineSavedTitle() = "Saved for offline"
    override fun okButton() = "OK"
    override fun originalName() = "Yoga"
    /**
     * The 4 is part of the literal, not a parameter, so a different required length means editing
     * this text in every table.
     */
    override fun passwordTooShort() = "Your password must be at least 4 characters."
    override fun passwordsDoNotMatch() = "The passwords do not match."
    override fun pilatesName() = "Pilates"
    override fun playbackAvailableMessage() = "Your practice is ready to play."
    override fun playbackUrlFailedMessage() = "The practice could not be loaded."
    override fun playlist() = "Playlist"
    override fun playlistLabel() = "Playlist"
    override fun playlistSettingsOfflineMessage() = "Playlist settings cannot be changed offline."
    override fun playlistTitle() = "Playlist"
    override fun positiveButtonText() = "OK"
    override fun practiceSaved() = "Practice saved."
    override fun practiceStreakLabel() = "Practice streak"
    override fun prenatalName() = "Prenatal Yoga"
    override fun prenatalShortName() = "Prenatal"
    override fun referralThanks() = "Thanks for signing up!"
    override fun regeneratingPlaylist() = "Making a new playlist..."
    override fun removeDownload() = "Remove download"
    override fun removeFromFavorites() = "Remove from favorites"
    override fun removeFromHistory() = "Remove from history"
    /**
     * The three renewal texts say different things: renewalBothMessage says deletion does not
     * cancel the subscription, renewalSomeMessage says deletion ends it early, and
     * renewalNoneMessage does not mention a subscription.
     */
    override fun renewalBothMessage() = "Your subscription is active and set to renew. Deleting your account does not cancel it."
    override fun renewalNoneMessage() = "Your account and practice history will be deleted."
    override fun renewalSomeMessage() = "Your subscription is still active. Deleting your account ends it early."
    override fun resumePracticeMessage() = "Pick up where you left off?"
    override fun resumePracticeTitle() = "Resume practice"
    override fun runningName() = "Running"
    override fun saveLabel() = "Save"
    override fun select() = "Select"
    override fun sequenceHeader() = "Sequence"
    /**
     * The 7 is written into the text, not passed in.
     */
    override fun sevenName() = "7 Minute Workout"
    override fun shareChooserTitle() = "Share via"
    override fun shareLabel() = "Share"
    override fun signIn() = "Sign in"
    override fun signUpButton() = "Sign up"
    override fun startPractice() = "Start practice"
    override fun statTypeSubtitle() = "Choose the stat to show"
    override fun statTypeTitle() = "Stat"
    override fun statsHeading() = "Stats"
    override fun subscriptionTitle() = "Subscription"
    /**
     * subtitleOriginal() gives the same text as yogaSubtitle(), and subtitleOther() the same as
     * workoutSubtitle().
     */
    override fun subtitleOriginal() = "Yoga practice"
    override fun subtitleOther() = "Workout"
    override fun totalPracticesLabel() = "Total practices"
    override fun totalPracticesTitle() = "Total practices"
    override fun totalTimeLabel() = "Total time"
    override fun totalTimeTitle() = "Total time practiced"
    override fun turnOffAutoRenew() = "Turn off auto-renew"
    override fun turnOnAutoRenew() = "Turn on auto-renew"
    override fun unlinkFacebookMessage() = "Set a password before unlinking Facebook, so you can still log in."
    override fun unlinkGoogleMessage() = "Set a password before unlinking Google, so you can still log in."
    override fun videoQuality() = "Video quality"
    override fun videoQualityOfflineMessage() = "Video quality cannot be changed offline."
    override fun weeklyGoalSubtitle() = "Practices per week"
    override fun weeklyGoalTitle() = "Weekly goal"
    override fun workoutDisplayName() = "Workout"
    override fun workoutSubtitle() = "Workout"
    override fun yesButtonText() = "Yes"
    override fun yogaDisplayName() = "Yoga"
    override fun yogaSubtitle() = "Yoga practice"
    /**
     * Properties from here are set once, when the object is initialised, so each read returns the
     * same String.
     */
    override val actionButtonText = "Download a practice"
    override val agree = "I agree"
    override val allApps = "All apps"
    override val amazonLinkLabel = "Amazon Music"
    override val backText = "Back"
    /**
     * Left is "VOICE" and right is "MUSIC", both already in capitals.
     */
    override val balanceLeftUppercase = "VOICE"
    override val balanceRightUppercase = "MUSIC"
    override val cancelUppercase = "CANCEL"
    override val closeText = "Close"
    override val defaultSettingTitle = "Default"
    override val doneButton = "Done"
    /**
     * EMAIL and emailHint both give "Email", just as PASSWORD and passwordHint both give
     * "Password".
     */
    override val EMAIL = "Email"
    override val emailHint = "Email"
    override val emptyMessageText = "No downloaded practices yet."
    override val exitUppercase = "EXIT"
    override val facebookTitle = "Facebook"
    override val FORGOT_PASSWORD_TITLE = "Forgot password"
    override val GO = "Go"
    override val googleTitle = "Google"
    /**
     * Held as one string with no line breaks, so how it wraps depends on whatever view shows it.
     */
    override val healthWaiverText = "Before you start, please make sure you are healthy enough to exercise. Consult your doctor if you are pregnant, injured or have a medical condition. You take part at your own risk, and stop if you feel pain or discomfort."
    override val healthWaiverTitle = "Health waiver"
    override val itunesLinkLabel = "iTunes"
    override val keepTimelineVisibleLabel = "Keep timeline visible"
    override val languageTitle = "Language"
    override val lengthUnit = "Minutes"
    override val mirrorVideoLabel = "Mirror video"
    /**
     * monday and sunday hold full day names, not short forms.
     */
    override val monday = "Monday"
    override val monthlyPeriodLabel = "Monthly"
    override val monthlySubtitle = "Billed monthly"
    override val notificationsTitle = "Notifications"
    override val onboardingNext = "Next"
    override val PASSWORD = "Password"
    override val passwordHint = "Password"
    override val poseListTitle = "Poses"
    override val practices = "Practices"
    override val privacyLabel = "Privacy Policy"
    override val recommendedHeader = "Recommended"
    override val resetPasswordTitle = "Reset password"
    override val sendFeedbackLabel = "Send feedback"
    override val settingsDrawerToggle = "Settings"
    override val settingsDrawerTooltip = "Swipe up for more settings"
    override val showCountdownLabel = "Show countdown"
    override val showLikeAndExcludeButtonsLabel = "Show like and exclude buttons"
    override val showOverlayLabel = "Show overlay"
    override val showSubtitlesLabel = "Show subtitles"
    /**
     * A lower-case "or", with no capital, unlike most labels here.
     */
    override val socialSignInDivider = "or"
    override val spotifyLinkLabel = "Spotify"
    override val SUBMIT = "Submit"
    override val submitButton = "Submit"
    override val submitText = "Submit"
    /**
     * Named like a constant, but it holds a full sentence ending in a period.
     */
    override val SUBSCRIPTION_CHECK_ERROR = "No subscription was found to restore."
    override val subscriptionsHeader = "Subscriptions"
    override val sunday = "Sunday"
    override val termsLabel = "Terms of Use"
    /**
     * Already in capitals, like balanceLeftUppercase, cancelUppercase and exitUppercase.
     */
    override val theTvUppercase = "THE TV"
    override val username = "Username"
    override val videoQualityLabel = "Video quality"
    override val X_SUBSCRIPTION = "No subscription"
    override val yearlyPeriodLabel = "Yearly"
    override val yearlySubtitle = "Billed yearly"
}

/**
 * All thirteen names below refer to the one EnglishStrings object, so DutchStrings ===
 * GermanStrings is true and comparing these values cannot tell the languages apart; each is typed
 * LanguageStrings, so giving one its own table changes no caller's type.
 */
internal val DutchStrings: LanguageStrings = EnglishStrings
internal val FrenchStrings: LanguageStrings = EnglishStrings
internal val GermanStrings: LanguageStrings = EnglishStrings
internal val ItalianStrings: LanguageStrings = EnglishStrings
internal val JapaneseStrings: LanguageStrings = EnglishStrings
internal val KoreanStrings: LanguageStrings = EnglishStrings
internal val MandarinStrings: LanguageStrings = EnglishStrings
internal val PolishStrings: LanguageStrings = EnglishStrings
internal val PortugueseStrings: LanguageStrings = EnglishStrings
internal val RussianStrings: LanguageStrings = EnglishStrings
internal val SpanishStrings: LanguageStrings = EnglishStrings
internal val TurkishStrings: LanguageStrings = EnglishStrings
internal val UkrainianStrings: LanguageStrings = EnglishStrings
