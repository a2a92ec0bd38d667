/*
 * Reports the system-bar insets in dp and whether the screen is small. While the app is not in the
 * foreground, each member returns zero or false without touching the activity.
 */
package com.evradex.client

import android.os.Build
import com.evradex.client.layout.LayoutView
import com.evradex.client.singleton.activity
import com.evradex.client.singleton.foreground
import kotlin.math.max

object Util {
    val noInset = 0.0

    val topInset: Double
        get() = if (!foreground) {
            0.0
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // rootWindowInsets needs API 23 and is null before the decor view is attached.
                // Both of those cases give a 24 dp top inset.
                activity.window.decorView.rootWindowInsets?.systemWindowInsetTop?.let { LayoutView.toDp(it).toDouble() } ?: 24.0
            } else {
                24.0
            }
        }

    val bottomInset: Int
        get() = if (!foreground) {
            0
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.window.decorView.rootWindowInsets?.systemWindowInsetBottom?.let { LayoutView.toDp(it) } ?: 0
            } else {
                0
            }
        }

    fun isCompactScreen(): Boolean =
        if (!foreground) {
            false
        } else {
            // Uses the longer side, so rotation cannot change the result. For example, 360 by 640
            // dp gives 640, which is below 667, so the screen counts as compact.
            max(activity.resources.configuration.screenHeightDp, activity.resources.configuration.screenWidthDp) < 667
        }
}
