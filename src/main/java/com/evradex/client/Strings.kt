/*
 * Resolves all user-facing text through the language in effect, forwarding each call or property
 * read to that language's LanguageStrings table. Nothing is cached: every lookup reads
 * currentStrings, which reads currentLanguage, which consults isManifestSet, the manifest's
 * language options and the saved Language preference in UserPrefs. A change to the preference or
 * the manifest therefore shows on the next lookup with nothing to reset, while strings that
 * callers already hold keep the old wording. Formatting lookups pass their arguments through
 * untouched and leave to each table how the values appear.
 */
package com.evradex.client

import com.evradex.client.api.Language
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs

/**
 * As a Kotlin object there is one instance for the whole process, and code can call it without any
 * setup. Every lookup depends on isManifestSet, manifest and UserPrefs being readable at the
 * moment of the call.
 */
object Strings {
    /**
     * Evaluated afresh on every read. The when has no else branch, so it compiles only while every
     * Language value has a table here. Adding a Language value therefore requires a new branch
     * before the build succeeds.
     */
    private val currentStrings: LanguageStrings
        get() =
            when (currentLanguage) {
                // ENGLISH is also what currentLanguage reports while no manifest is set, so this
                // table answers every lookup made before then, whatever language the user saved.
                Language.ENGLISH -> EnglishStrings
                // Each branch yields a Kotlin object, so a table is initialised the first time its
                // language is selected and is then reused. Switching back and forth between
                // languages creates nothing new.
                Language.DUTCH -> DutchStrings
                Language.FRENCH -> FrenchStrings
                Language.GERMAN -> GermanStrings
                Language.ITALIAN -> ItalianStrings
                Language.JAPANESE -> JapaneseStrings
                Language.KOREAN -> KoreanStrings
                Language.MANDARIN -> MandarinStrings
                Language.POLISH -> PolishStrings
                Language.PORTUGUESE -> PortugueseStrings
                Language.RUSSIAN -> RussianStrings
                Language.SPANISH -> SpanishStrings
                Language.TURKISH -> TurkishStrings
                // The when matches on the exact value, so the order of these branches has no
                // effect on which table is chosen.
                Language.UKRAINIAN -> UkrainianStrings
            }

    // English until a manifest is set; then the saved language if the manifest offers it, else the manifest's default.
    val currentLanguage: Language
        get() =
            if (!isManifestSet) {
                // Before the manifest is set, neither the manifest nor UserPrefs is read. Lookups
                // made early in startup therefore need nothing else to be ready.
                Language.ENGLISH
            } else {
                // Compares the stored preference with the name of each offered option's Language,
                // and the first match wins, so a language listed twice is harmless.
                // UserPrefs.getString sits inside the predicate, so it is called once per option
                // tested rather than once per lookup.
                val savedLanguageOption =
                    manifest.languageOptions.firstOrNull { it.value.name == UserPrefs.getString(Key.Language) }
                // A stored value that names no offered option falls back to
                // manifest.defaultLanguage. For example, a saved FRENCH with options for only
                // ENGLISH and GERMAN gives the default. The preference itself is left as stored,
                // so it takes effect again if a later manifest offers FRENCH.
                savedLanguageOption?.value ?: manifest.defaultLanguage
            }

    /**
     * The argument-taking lookups accept Any and hand the value over unchanged. Nothing here
     * converts numbers, dates or prices to text, so how the value appears is decided inside each
     * language's table. The parameters are Any, not Any?, so Kotlin rejects a null argument at
     * compile time, and a nullable value must be unwrapped or replaced before the call.
     */
    fun addedToFavorites(name: Any): String = currentStrings.addedToFavorites(name)

    /**
     * The rating is forwarded raw, so any rounding to a fixed number of decimals has to happen
     * before the call or inside the table.
     */
    fun averageRating(rating: Any): String = currentStrings.averageRating(rating)

    fun byInstructor(instructor: Any): String = currentStrings.byInstructor(instructor)

    /**
     * Nothing here inspects the count, so any difference in wording between, say, 1 class and 5
     * classes can only come from the table, which receives the raw value.
     */
    fun classCount(count: Any): String = currentStrings.classCount(count)

    /**
     * Date and time travel as two separate values, so a table can place them in any order around
     * its own words. Callers must still pass the date first, because only position is forwarded.
     */
    fun classDateTime(date: Any, time: Any): String = currentStrings.classDateTime(date, time)

    fun classesThisWeek(count: Any): String = currentStrings.classesThisWeek(count)

    /**
     * Because date is Any, passing the wrong kind of value, such as a Double timestamp where a
     * table expects a formatted string, compiles without complaint and only shows up in the
     * resulting text.
     */
    fun completedOn(date: Any): String = currentStrings.completedOn(date)

    /**
     * Forwarding goes by position only, so the parameter name p0 has no effect. Whatever the
     * caller passes first is what the table receives.
     */
    fun copyrightNotice(p0: Any): String = currentStrings.copyrightNotice(p0)

    fun dayCount(count: Any): String = currentStrings.dayCount(count)

    fun daysLeftInTrial(days: Any): String = currentStrings.daysLeftInTrial(days)

    fun downloadedCount(count: Any): String = currentStrings.downloadedCount(count)

    /**
     * durationMinutes and minutes both take a minute value and are separate table members. Nothing
     * here converts between units, so a caller holding seconds must convert before calling either
     * one, or use seconds below.
     */
    fun durationMinutes(minutes: Any): String = currentStrings.durationMinutes(minutes)

    fun expiresOn(date: Any): String = currentStrings.expiresOn(date)

    fun featuredIn(p0: Any): String = currentStrings.featuredIn(p0)

    fun freeTrialLength(days: Any): String = currentStrings.freeTrialLength(days)

    fun fromPrice(price: Any): String = currentStrings.fromPrice(price)

    fun fullPricePerYear(price: Any): String = currentStrings.fullPricePerYear(price)

    fun minutes(minutes: Any): String = currentStrings.minutes(minutes)

    /**
     * Both counts are typed Any, so swapping them at a call site still compiles and silently swaps
     * the liked and disliked figures in the text. Keep liked first.
     */
    fun countLabel(likedCount: Any, dislikedCount: Any): String = currentStrings.countLabel(likedCount, dislikedCount)

    fun connectingTo(deviceName: Any): String = currentStrings.connectingTo(deviceName)

    fun dislikedMessage(poseName: Any): String = currentStrings.dislikedMessage(poseName)

    /**
     * dislikedPoseMessage and dislikedMessage, like likedPoseMessage and likedMessage below, are
     * separate table members. Neither falls back to the other here, so the text for each comes
     * only from its own member.
     */
    fun dislikedPoseMessage(poseName: Any): String = currentStrings.dislikedPoseMessage(poseName)

    /**
     * The label is forwarded as is and is not looked up or translated by this object. A caller
     * that wants it in the current language must translate it first, for example through
     * translate.
     */
    fun formatLabel(label: Any): String = currentStrings.formatLabel(label)

    fun likedMessage(poseName: Any): String = currentStrings.likedMessage(poseName)

    fun likedPoseMessage(poseName: Any): String = currentStrings.likedPoseMessage(poseName)

    /**
     * The month is forwarded as given, so a YearMonth, its title or a bare index all compile.
     * Which of these the tables expect is not checked here.
     */
    fun monthlyPracticesTitle(month: Any): String = currentStrings.monthlyPracticesTitle(month)

    fun monthlyTimeTitle(month: Any): String = currentStrings.monthlyTimeTitle(month)

    fun openInApp(appName: Any): String = currentStrings.openInApp(appName)

    /**
     * The address is handed to the table exactly as passed, with no validation or masking in this
     * object.
     */
    fun passwordResetSent(email: Any): String = currentStrings.passwordResetSent(email)

    /**
     * This lookup and progressText both forward percent unchanged, so whether the value runs from
     * 0 to 1 or from 0 to 100 is not fixed here. Callers must use the scale the table expects.
     */
    fun percentCompleted(percent: Any): String = currentStrings.percentCompleted(percent)

    fun progressText(percent: Any): String = currentStrings.progressText(percent)

    fun renewsOn(date: Any): String = currentStrings.renewsOn(date)

    fun seconds(seconds: Any): String = currentStrings.seconds(seconds)

    /**
     * Unlike the other lookups, the key comes from the caller. The set of accepted inputs, and the
     * result for text a table does not recognise, are both decided by the table's translate.
     */
    fun translate(text: Any): String = currentStrings.translate(text)

    fun wrongEmailDomain(domain: Any): String = currentStrings.wrongEmailDomain(domain)

    /**
     * Each no-argument lookup resolves the table again on every call. A caller that stores the
     * returned String keeps the old language after the user switches. Screens that must follow a
     * switch have to call again, for instance when they are rebuilt.
     */
    fun about(): String = currentStrings.about()

    fun accountTitle(): String = currentStrings.accountTitle()

    fun activeSubscription(): String = currentStrings.activeSubscription()

    fun addToCalendar(): String = currentStrings.addToCalendar()

    fun advanced(): String = currentStrings.advanced()

    fun allClasses(): String = currentStrings.allClasses()

    fun alreadyHaveAccount(): String = currentStrings.alreadyHaveAccount()

    fun appleHealth(): String = currentStrings.appleHealth()

    fun applyChanges(): String = currentStrings.applyChanges()

    fun areYouSure(): String = currentStrings.areYouSure()

    fun audioSettings(): String = currentStrings.audioSettings()

    fun autoplay(): String = currentStrings.autoplay()

    /**
     * back, goBack, backButtonLabel and backText are distinct members, as are cancel,
     * cancelButton, cancelButtonText, cancelText and cancelUppercase. Changing one of them in a
     * table leaves the others untouched, so check which one a screen reads before editing its
     * wording.
     */
    fun back(): String = currentStrings.back()

    fun backToClass(): String = currentStrings.backToClass()

    fun beginner(): String = currentStrings.beginner()

    fun billingIssue(): String = currentStrings.billingIssue()

    fun boost(): String = currentStrings.boost()

    fun breathCount(): String = currentStrings.breathCount()

    fun breathing(): String = currentStrings.breathing()

    fun brightness(): String = currentStrings.brightness()

    fun buyNow(): String = currentStrings.buyNow()

    fun calendar(): String = currentStrings.calendar()

    fun camera(): String = currentStrings.camera()

    fun cancel(): String = currentStrings.cancel()

    fun cancelSubscription(): String = currentStrings.cancelSubscription()

    fun cast(): String = currentStrings.cast()

    fun change(): String = currentStrings.change()

    fun changeEmail(): String = currentStrings.changeEmail()

    fun changePassword(): String = currentStrings.changePassword()

    fun chooseLanguage(): String = currentStrings.chooseLanguage()

    fun chooseVoice(): String = currentStrings.chooseVoice()

    fun classComplete(): String = currentStrings.classComplete()

    fun classHistory(): String = currentStrings.classHistory()

    fun classLength(): String = currentStrings.classLength()

    fun classSettings(): String = currentStrings.classSettings()

    fun clearHistory(): String = currentStrings.clearHistory()

    fun close(): String = currentStrings.close()

    fun comingSoon(): String = currentStrings.comingSoon()

    fun community(): String = currentStrings.community()

    fun confirm(): String = currentStrings.confirm()

    fun confirmPassword(): String = currentStrings.confirmPassword()

    fun connect(): String = currentStrings.connect()

    fun connecting(): String = currentStrings.connecting()

    fun connectionError(): String = currentStrings.connectionError()

    fun contactSupport(): String = currentStrings.contactSupport()

    fun continueClass(): String = currentStrings.continueClass()

    fun continueLabel(): String = currentStrings.continueLabel()

    fun cooldown(): String = currentStrings.cooldown()

    fun copied(): String = currentStrings.copied()

    fun copyLink(): String = currentStrings.copyLink()

    fun couldNotConnect(): String = currentStrings.couldNotConnect()

    fun couldNotLoadClass(): String = currentStrings.couldNotLoadClass()

    fun couldNotPlayMusic(): String = currentStrings.couldNotPlayMusic()

    fun couldNotSave(): String = currentStrings.couldNotSave()

    fun countdown(): String = currentStrings.countdown()

    fun createAccount(): String = currentStrings.createAccount()

    fun createPlaylist(): String = currentStrings.createPlaylist()

    fun creditCard(): String = currentStrings.creditCard()

    fun crossfade(): String = currentStrings.crossfade()

    fun cueVolume(): String = currentStrings.cueVolume()

    fun cues(): String = currentStrings.cues()

    fun currentClass(): String = currentStrings.currentClass()

    fun currentEmail(): String = currentStrings.currentEmail()

    fun currentFocus(): String = currentStrings.currentFocus()

    fun currentInstructor(): String = currentStrings.currentInstructor()

    fun customize(): String = currentStrings.customize()

    fun darkMode(): String = currentStrings.darkMode()

    fun day(): String = currentStrings.day()

    fun days(): String = currentStrings.days()

    fun deleteAccount(): String = currentStrings.deleteAccount()

    fun deletePlaylist(): String = currentStrings.deletePlaylist()

    fun done(): String = currentStrings.done()

    fun download(): String = currentStrings.download()

    fun downloaded(): String = currentStrings.downloaded()

    fun downloading(): String = currentStrings.downloading()

    fun duration(): String = currentStrings.duration()

    fun edit(): String = currentStrings.edit()

    fun email(): String = currentStrings.email()

    fun emailAddress(): String = currentStrings.emailAddress()

    /**
     * This comes from the active table like every other entry, so its wording follows the current
     * language rather than being fixed text.
     */
    fun english(): String = currentStrings.english()

    fun enterEmail(): String = currentStrings.enterEmail()

    fun error(): String = currentStrings.error()

    fun everyDay(): String = currentStrings.everyDay()

    fun expert(): String = currentStrings.expert()

    fun explore(): String = currentStrings.explore()

    fun favorites(): String = currentStrings.favorites()

    fun feedback(): String = currentStrings.feedback()

    fun filter(): String = currentStrings.filter()

    fun finish(): String = currentStrings.finish()

    /**
     * Returns a String for display only, not the FirstDayOfWeek value that date code such as
     * YearMonthDay.startOfWeek takes.
     */
    fun firstDayOfWeek(): String = currentStrings.firstDayOfWeek()

    fun focus(): String = currentStrings.focus()

    fun fontSize(): String = currentStrings.fontSize()

    fun forgotPassword(): String = currentStrings.forgotPassword()

    fun free(): String = currentStrings.free()

    fun freeTrial(): String = currentStrings.freeTrial()

    fun getStarted(): String = currentStrings.getStarted()

    fun goBack(): String = currentStrings.goBack()

    fun goal(): String = currentStrings.goal()

    fun goals(): String = currentStrings.goals()

    fun haptics(): String = currentStrings.haptics()

    fun help(): String = currentStrings.help()

    fun hide(): String = currentStrings.hide()

    fun history(): String = currentStrings.history()

    fun home(): String = currentStrings.home()

    fun hours(): String = currentStrings.hours()

    fun instructor(): String = currentStrings.instructor()

    fun intermediate(): String = currentStrings.intermediate()

    fun invalidEmail(): String = currentStrings.invalidEmail()

    fun invalidPassword(): String = currentStrings.invalidPassword()

    fun keepScreenOn(): String = currentStrings.keepScreenOn()

    fun language(): String = currentStrings.language()

    fun later(): String = currentStrings.later()

    fun learnMore(): String = currentStrings.learnMore()

    fun level(): String = currentStrings.level()

    fun loading(): String = currentStrings.loading()

    fun logIn(): String = currentStrings.logIn()

    fun logOut(): String = currentStrings.logOut()

    fun manageSubscription(): String = currentStrings.manageSubscription()

    fun month(): String = currentStrings.month()

    fun monthly(): String = currentStrings.monthly()

    fun more(): String = currentStrings.more()

    fun music(): String = currentStrings.music()

    fun musicVolume(): String = currentStrings.musicVolume()

    fun mute(): String = currentStrings.mute()

    fun never(): String = currentStrings.never()

    fun newPassword(): String = currentStrings.newPassword()

    fun next(): String = currentStrings.next()

    fun no(): String = currentStrings.no()

    fun noClasses(): String = currentStrings.noClasses()

    fun noConnection(): String = currentStrings.noConnection()

    fun notifications(): String = currentStrings.notifications()

    fun offline(): String = currentStrings.offline()

    fun ok(): String = currentStrings.ok()

    fun pace(): String = currentStrings.pace()

    fun password(): String = currentStrings.password()

    fun pause(): String = currentStrings.pause()

    fun play(): String = currentStrings.play()

    fun playlists(): String = currentStrings.playlists()

    fun practice(): String = currentStrings.practice()

    fun premium(): String = currentStrings.premium()

    fun privacyPolicy(): String = currentStrings.privacyPolicy()

    fun profile(): String = currentStrings.profile()

    fun rate(): String = currentStrings.rate()

    fun reminders(): String = currentStrings.reminders()

    fun repeat(): String = currentStrings.repeat()

    fun restart(): String = currentStrings.restart()

    fun restore(): String = currentStrings.restore()

    fun resume(): String = currentStrings.resume()

    fun retry(): String = currentStrings.retry()

    fun save(): String = currentStrings.save()

    fun search(): String = currentStrings.search()

    fun selectAll(): String = currentStrings.selectAll()

    fun send(): String = currentStrings.send()

    fun settings(): String = currentStrings.settings()

    fun share(): String = currentStrings.share()

    fun shuffle(): String = currentStrings.shuffle()

    fun signUp(): String = currentStrings.signUp()

    fun skip(): String = currentStrings.skip()

    fun sound(): String = currentStrings.sound()

    fun start(): String = currentStrings.start()

    fun subscribe(): String = currentStrings.subscribe()

    fun success(): String = currentStrings.success()

    fun support(): String = currentStrings.support()

    fun termsOfService(): String = currentStrings.termsOfService()

    fun today(): String = currentStrings.today()

    fun tryAgain(): String = currentStrings.tryAgain()

    fun unlock(): String = currentStrings.unlock()

    fun upgrade(): String = currentStrings.upgrade()

    fun video(): String = currentStrings.video()

    fun visibility(): String = currentStrings.visibility()

    fun voice(): String = currentStrings.voice()

    fun voiceVolume(): String = currentStrings.voiceVolume()

    fun warmup(): String = currentStrings.warmup()

    fun week(): String = currentStrings.week()

    fun weekly(): String = currentStrings.weekly()

    fun welcome(): String = currentStrings.welcome()

    fun year(): String = currentStrings.year()

    fun yearly(): String = currentStrings.yearly()

    fun yes(): String = currentStrings.yes()

    /**
     * Takes no argument and is a different entry from addedToFavorites(name) near the top. Calling
     * the wrong one of these two similar names still compiles whenever the argument count happens
     * to fit.
     */
    fun addToFavorites(): String = currentStrings.addToFavorites()

    fun alertTitle(): String = currentStrings.alertTitle()

    fun backButtonLabel(): String = currentStrings.backButtonLabel()

    fun barreName(): String = currentStrings.barreName()

    fun breathingName(): String = currentStrings.breathingName()

    fun cancelButton(): String = currentStrings.cancelButton()

    fun cancelButtonText(): String = currentStrings.cancelButtonText()

    fun cancelDownloadMessage(): String = currentStrings.cancelDownloadMessage()

    fun cancelDownloadTitle(): String = currentStrings.cancelDownloadTitle()

    fun cancelText(): String = currentStrings.cancelText()

    fun classHeader(): String = currentStrings.classHeader()

    fun confirmExit(): String = currentStrings.confirmExit()

    fun confirmText(): String = currentStrings.confirmText()

    fun defaultMessage(): String = currentStrings.defaultMessage()

    fun deleteAccountMessage(): String = currentStrings.deleteAccountMessage()

    fun deleteAccountTitle(): String = currentStrings.deleteAccountTitle()

    fun deleteButton(): String = currentStrings.deleteButton()

    fun deleteHistoryMessage(): String = currentStrings.deleteHistoryMessage()

    fun deleteHistoryTitle(): String = currentStrings.deleteHistoryTitle()

    fun deleteMessage(): String = currentStrings.deleteMessage()

    fun deletePracticeMessage(): String = currentStrings.deletePracticeMessage()

    fun deletePracticeTitle(): String = currentStrings.deletePracticeTitle()

    fun deleteTitle(): String = currentStrings.deleteTitle()

    fun downloadErrorMessage(): String = currentStrings.downloadErrorMessage()

    fun downloadErrorTitle(): String = currentStrings.downloadErrorTitle()

    fun downloadPracticeMessage(): String = currentStrings.downloadPracticeMessage()

    fun editName(): String = currentStrings.editName()

    fun editNameHint(): String = currentStrings.editNameHint()

    fun editNameTitle(): String = currentStrings.editNameTitle()

    fun emailLabel(): String = currentStrings.emailLabel()

    fun emailRequired(): String = currentStrings.emailRequired()

    fun emailTitle(): String = currentStrings.emailTitle()

    fun enterCodeLabel(): String = currentStrings.enterCodeLabel()

    fun enterCodeTitle(): String = currentStrings.enterCodeTitle()

    fun errorTitle(): String = currentStrings.errorTitle()

    fun exitPractice(): String = currentStrings.exitPractice()

    fun exitPracticeMessage(): String = currentStrings.exitPracticeMessage()

    fun feedbackHint(): String = currentStrings.feedbackHint()

    fun feedbackLabel(): String = currentStrings.feedbackLabel()

    fun firstDayOfWeekTitle(): String = currentStrings.firstDayOfWeekTitle()

    fun forgotPasswordButton(): String = currentStrings.forgotPasswordButton()

    fun forgotPasswordPrompt(): String = currentStrings.forgotPasswordPrompt()

    fun genericError(): String = currentStrings.genericError()

    fun genericFacebookError(): String = currentStrings.genericFacebookError()

    fun goalStreakLabel(): String = currentStrings.goalStreakLabel()

    fun goalStreakTitle(): String = currentStrings.goalStreakTitle()

    /**
     * headerTextOriginal and headerTextOther, like subtitleOriginal and subtitleOther further
     * down, come in pairs. Nothing here chooses between them, so the caller decides which member
     * to read.
     */
    fun headerTextOriginal(): String = currentStrings.headerTextOriginal()

    fun headerTextOther(): String = currentStrings.headerTextOther()

    fun hiitName(): String = currentStrings.hiitName()

    fun introName(): String = currentStrings.introName()

    fun invalidEmailMessage(): String = currentStrings.invalidEmailMessage()

    fun invalidLengthMessage(): String = currentStrings.invalidLengthMessage()

    fun linkedPracticeNotFound(): String = currentStrings.linkedPracticeNotFound()

    fun linkedSequenceMessage(): String = currentStrings.linkedSequenceMessage()

    fun linkedSequenceTitle(): String = currentStrings.linkedSequenceTitle()

    fun maxDownloadsMessage(): String = currentStrings.maxDownloadsMessage()

    fun meditationName(): String = currentStrings.meditationName()

    /**
     * This no-argument label and monthlyPracticesTitle(month) above are separate entries, and only
     * the title takes a month.
     */
    fun monthlyPracticesLabel(): String = currentStrings.monthlyPracticesLabel()

    fun monthlyTimeLabel(): String = currentStrings.monthlyTimeLabel()

    fun noButtonText(): String = currentStrings.noButtonText()

    fun noFavoritesText(): String = currentStrings.noFavoritesText()

    fun noHistoryText(): String = currentStrings.noHistoryText()

    fun noneLabel(): String = currentStrings.noneLabel()

    fun offlineLogoutMessage(): String = currentStrings.offlineLogoutMessage()

    fun offlineMessage(): String = currentStrings.offlineMessage()

    fun offlineSavedMessage(): String = currentStrings.offlineSavedMessage()

    fun offlineSavedTitle(): String = currentStrings.offlineSavedTitle()

    fun okButton(): String = currentStrings.okButton()

    fun originalName(): String = currentStrings.originalName()

    fun passwordTooShort(): String = currentStrings.passwordTooShort()

    fun passwordsDoNotMatch(): String = currentStrings.passwordsDoNotMatch()

    fun pilatesName(): String = currentStrings.pilatesName()

    fun playbackAvailableMessage(): String = currentStrings.playbackAvailableMessage()

    fun playbackUrlFailedMessage(): String = currentStrings.playbackUrlFailedMessage()

    fun playlist(): String = currentStrings.playlist()

    fun playlistLabel(): String = currentStrings.playlistLabel()

    fun playlistSettingsOfflineMessage(): String = currentStrings.playlistSettingsOfflineMessage()

    fun playlistTitle(): String = currentStrings.playlistTitle()

    fun positiveButtonText(): String = currentStrings.positiveButtonText()

    fun practiceSaved(): String = currentStrings.practiceSaved()

    fun practiceStreakLabel(): String = currentStrings.practiceStreakLabel()

    fun prenatalName(): String = currentStrings.prenatalName()

    fun prenatalShortName(): String = currentStrings.prenatalShortName()

    fun referralThanks(): String = currentStrings.referralThanks()

    fun regeneratingPlaylist(): String = currentStrings.regeneratingPlaylist()

    fun removeDownload(): String = currentStrings.removeDownload()

    fun removeFromFavorites(): String = currentStrings.removeFromFavorites()

    fun removeFromHistory(): String = currentStrings.removeFromHistory()

    fun renewalBothMessage(): String = currentStrings.renewalBothMessage()

    fun renewalNoneMessage(): String = currentStrings.renewalNoneMessage()

    fun renewalSomeMessage(): String = currentStrings.renewalSomeMessage()

    fun resumePracticeMessage(): String = currentStrings.resumePracticeMessage()

    fun resumePracticeTitle(): String = currentStrings.resumePracticeTitle()

    fun runningName(): String = currentStrings.runningName()

    fun saveLabel(): String = currentStrings.saveLabel()

    fun select(): String = currentStrings.select()

    fun sequenceHeader(): String = currentStrings.sequenceHeader()

    fun sevenName(): String = currentStrings.sevenName()

    fun shareChooserTitle(): String = currentStrings.shareChooserTitle()

    fun shareLabel(): String = currentStrings.shareLabel()

    fun signIn(): String = currentStrings.signIn()

    fun signUpButton(): String = currentStrings.signUpButton()

    fun startPractice(): String = currentStrings.startPractice()

    fun statTypeSubtitle(): String = currentStrings.statTypeSubtitle()

    fun statTypeTitle(): String = currentStrings.statTypeTitle()

    fun statsHeading(): String = currentStrings.statsHeading()

    fun subscriptionTitle(): String = currentStrings.subscriptionTitle()

    fun subtitleOriginal(): String = currentStrings.subtitleOriginal()

    fun subtitleOther(): String = currentStrings.subtitleOther()

    fun totalPracticesLabel(): String = currentStrings.totalPracticesLabel()

    fun totalPracticesTitle(): String = currentStrings.totalPracticesTitle()

    fun totalTimeLabel(): String = currentStrings.totalTimeLabel()

    fun totalTimeTitle(): String = currentStrings.totalTimeTitle()

    fun turnOffAutoRenew(): String = currentStrings.turnOffAutoRenew()

    fun turnOnAutoRenew(): String = currentStrings.turnOnAutoRenew()

    fun unlinkFacebookMessage(): String = currentStrings.unlinkFacebookMessage()

    fun unlinkGoogleMessage(): String = currentStrings.unlinkGoogleMessage()

    fun videoQuality(): String = currentStrings.videoQuality()

    fun videoQualityOfflineMessage(): String = currentStrings.videoQualityOfflineMessage()

    fun weeklyGoalSubtitle(): String = currentStrings.weeklyGoalSubtitle()

    fun weeklyGoalTitle(): String = currentStrings.weeklyGoalTitle()

    fun workoutDisplayName(): String = currentStrings.workoutDisplayName()

    fun workoutSubtitle(): String = currentStrings.workoutSubtitle()

    fun yesButtonText(): String = currentStrings.yesButtonText()

    fun yogaDisplayName(): String = currentStrings.yogaDisplayName()

    fun yogaSubtitle(): String = currentStrings.yogaSubtitle()

    /**
     * Texts the callers read as properties; like the lookups above, each read goes to the table
     * of the language in effect at that moment.
     */
    val actionButtonText: String
        get() = currentStrings.actionButtonText

    /**
     * Reading any of these properties costs the same currentLanguage resolution as calling a
     * function. Reading one repeatedly, in a loop or on every draw, repeats the manifest and
     * preference checks each time.
     */
    val agree: String
        get() = currentStrings.agree

    val allApps: String
        get() = currentStrings.allApps

    val amazonLinkLabel: String
        get() = currentStrings.amazonLinkLabel

    val backText: String
        get() = currentStrings.backText

    /**
     * Nothing here changes letter case. The upper-case form must already be in each table's text,
     * for this entry and for the other Uppercase properties.
     */
    val balanceLeftUppercase: String
        get() = currentStrings.balanceLeftUppercase

    val balanceRightUppercase: String
        get() = currentStrings.balanceRightUppercase

    val cancelUppercase: String
        get() = currentStrings.cancelUppercase

    val closeText: String
        get() = currentStrings.closeText

    val defaultSettingTitle: String
        get() = currentStrings.defaultSettingTitle

    val doneButton: String
        get() = currentStrings.doneButton

    /**
     * The name is in capitals, but this is still a getter evaluated on each read and not a const.
     * It cannot appear where Kotlin requires a compile-time constant, such as an annotation
     * argument.
     */
    val EMAIL: String
        get() = currentStrings.EMAIL

    val emailHint: String
        get() = currentStrings.emailHint

    val emptyMessageText: String
        get() = currentStrings.emptyMessageText

    val exitUppercase: String
        get() = currentStrings.exitUppercase

    val facebookTitle: String
        get() = currentStrings.facebookTitle

    val FORGOT_PASSWORD_TITLE: String
        get() = currentStrings.FORGOT_PASSWORD_TITLE

    val GO: String
        get() = currentStrings.GO

    val googleTitle: String
        get() = currentStrings.googleTitle

    val healthWaiverText: String
        get() = currentStrings.healthWaiverText

    val healthWaiverTitle: String
        get() = currentStrings.healthWaiverTitle

    val itunesLinkLabel: String
        get() = currentStrings.itunesLinkLabel

    val keepTimelineVisibleLabel: String
        get() = currentStrings.keepTimelineVisibleLabel

    val languageTitle: String
        get() = currentStrings.languageTitle

    val lengthUnit: String
        get() = currentStrings.lengthUnit

    val mirrorVideoLabel: String
        get() = currentStrings.mirrorVideoLabel

    /**
     * Of the weekdays, only monday here and sunday further down have entries in this object.
     * YearMonthDay.dayOfWeekName takes its names from CalendarHelper instead.
     */
    val monday: String
        get() = currentStrings.monday

    val monthlyPeriodLabel: String
        get() = currentStrings.monthlyPeriodLabel

    val monthlySubtitle: String
        get() = currentStrings.monthlySubtitle

    val notificationsTitle: String
        get() = currentStrings.notificationsTitle

    val onboardingNext: String
        get() = currentStrings.onboardingNext

    val PASSWORD: String
        get() = currentStrings.PASSWORD

    val passwordHint: String
        get() = currentStrings.passwordHint

    val poseListTitle: String
        get() = currentStrings.poseListTitle

    val practices: String
        get() = currentStrings.practices

    val privacyLabel: String
        get() = currentStrings.privacyLabel

    val recommendedHeader: String
        get() = currentStrings.recommendedHeader

    val resetPasswordTitle: String
        get() = currentStrings.resetPasswordTitle

    val sendFeedbackLabel: String
        get() = currentStrings.sendFeedbackLabel

    val settingsDrawerToggle: String
        get() = currentStrings.settingsDrawerToggle

    val settingsDrawerTooltip: String
        get() = currentStrings.settingsDrawerTooltip

    val showCountdownLabel: String
        get() = currentStrings.showCountdownLabel

    val showLikeAndExcludeButtonsLabel: String
        get() = currentStrings.showLikeAndExcludeButtonsLabel

    val showOverlayLabel: String
        get() = currentStrings.showOverlayLabel

    val showSubtitlesLabel: String
        get() = currentStrings.showSubtitlesLabel

    val socialSignInDivider: String
        get() = currentStrings.socialSignInDivider

    val spotifyLinkLabel: String
        get() = currentStrings.spotifyLinkLabel

    val SUBMIT: String
        get() = currentStrings.SUBMIT

    val submitButton: String
        get() = currentStrings.submitButton

    val submitText: String
        get() = currentStrings.submitText

    val SUBSCRIPTION_CHECK_ERROR: String
        get() = currentStrings.SUBSCRIPTION_CHECK_ERROR

    val subscriptionsHeader: String
        get() = currentStrings.subscriptionsHeader

    val sunday: String
        get() = currentStrings.sunday

    val termsLabel: String
        get() = currentStrings.termsLabel

    val theTvUppercase: String
        get() = currentStrings.theTvUppercase

    val username: String
        get() = currentStrings.username

    val videoQualityLabel: String
        get() = currentStrings.videoQualityLabel

    val X_SUBSCRIPTION: String
        get() = currentStrings.X_SUBSCRIPTION

    val yearlyPeriodLabel: String
        get() = currentStrings.yearlyPeriodLabel

    /**
     * As with every member above, a read before the manifest is set returns the English table's
     * text, even if another language was saved.
     */
    val yearlySubtitle: String
        get() = currentStrings.yearlySubtitle
}
