package com.evradex.client.api

import com.evradex.client.singleton.App
import com.evradex.client.singleton.Platform

fun getManifestUrl(): String {
    return when (App.platform) {
        // Relative path resolves against the page's own origin.
        Platform.WEB -> "/manifest"
        // Native builds need an absolute URL, with one subdomain per app type.
        Platform.ANDROID, Platform.IOS -> "https://${when (App.appType) {
            AppType.ORIGINAL -> "www"
            AppType.INTRO -> "intro"
            AppType.HIIT -> "hiit"
            AppType.BARRE -> "barre"
            AppType.SEVEN -> "seven"
            AppType.PRENATAL -> "prenatal"
            AppType.MEDITATION -> "meditation"
            AppType.RUNNING -> "running"
            AppType.BREATHING -> "breathing"
            AppType.PILATES -> "pilates"
        }}.evradex.com/manifest"
    }
}
