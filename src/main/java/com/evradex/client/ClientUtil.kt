package com.evradex.client

import com.evradex.client.api.AppType
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images

/**
 * The U+FE0E selector asks for text style so the bullet is not drawn as an emoji.
 */
val bullet: String = "\u2022\ufe0e"

/**
 * The music note shown between a song's title and artist; callers append U+FE0E themselves.
 */
fun noteSymbol(): String = "\u266a"

/**
 * Each when covers every AppType, so a new type will not compile until it is mapped here.
 */
fun AppType.icon(): Image {
    return when (this) {
        AppType.ORIGINAL -> Images.picture56
        AppType.INTRO -> Images.picture54
        AppType.HIIT -> Images.picture53
        AppType.BARRE -> Images.picture50
        AppType.SEVEN -> Images.picture60
        AppType.PRENATAL -> Images.picture58
        AppType.MEDITATION -> Images.picture55
        AppType.RUNNING -> Images.picture59
        AppType.BREATHING -> Images.picture51
        AppType.PILATES -> Images.picture57
    }
}

fun AppType.badgeIcon(): Image {
    return when (this) {
        AppType.ORIGINAL -> Images.picture33
        AppType.INTRO -> Images.picture31
        AppType.HIIT -> Images.picture30
        AppType.BARRE -> Images.picture28
        AppType.SEVEN -> Images.picture37
        AppType.PRENATAL -> Images.picture35
        AppType.MEDITATION -> Images.picture32
        AppType.RUNNING -> Images.picture36
        AppType.BREATHING -> Images.picture29
        AppType.PILATES -> Images.picture34
    }
}

fun AppType.displayName(): String {
    return when (this) {
        AppType.ORIGINAL -> Strings.originalName()
        AppType.INTRO -> Strings.introName()
        AppType.HIIT -> Strings.hiitName()
        AppType.BARRE -> Strings.barreName()
        AppType.SEVEN -> Strings.sevenName()
        AppType.PRENATAL -> Strings.prenatalName()
        AppType.MEDITATION -> Strings.meditationName()
        AppType.RUNNING -> Strings.runningName()
        AppType.BREATHING -> Strings.breathingName()
        AppType.PILATES -> Strings.pilatesName()
    }
}

/**
 * Only prenatal has a separate short name; the rest reuse the full name.
 */
fun AppType.shortDisplayName(): String {
    return when (this) {
        AppType.ORIGINAL -> Strings.originalName()
        AppType.INTRO -> Strings.introName()
        AppType.HIIT -> Strings.hiitName()
        AppType.BARRE -> Strings.barreName()
        AppType.SEVEN -> Strings.sevenName()
        AppType.PRENATAL -> Strings.prenatalShortName()
        AppType.MEDITATION -> Strings.meditationName()
        AppType.RUNNING -> Strings.runningName()
        AppType.BREATHING -> Strings.breathingName()
        AppType.PILATES -> Strings.pilatesName()
    }
}
