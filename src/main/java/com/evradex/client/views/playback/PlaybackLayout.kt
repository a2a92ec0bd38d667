package com.evradex.client.views.playback

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.add
import com.evradex.client.singleton.activity
import com.evradex.client.widget.CastButton

/**
 * Largest size with the video's aspect ratio that fits the screen. Example: a 1000x500 screen with
 * ratio 1.5 is wider than the video, so the result is 750x500; truncation by toInt can drop up to
 * one pixel.
 */
fun fitVideoSize(screenWidth: Int, screenHeight: Int, videoWidthToHeight: Double): Pair<Int, Int> {
    return if (screenWidth / screenHeight.toDouble() > videoWidthToHeight) {
        Pair((screenHeight * videoWidthToHeight).toInt(), screenHeight)
    } else {
        Pair(screenWidth, (screenWidth / videoWidthToHeight).toInt())
    }
}

/**
 * Inflates the layout resource, whose root is a T, into this layout and runs init on it.
 */
inline fun <reified T : View> LayoutView<*>.inflate(layoutId: Int, init: LayoutView<T>.() -> Unit = {}): T =
    add(activity.layoutInflater.inflate(layoutId, view as ViewGroup, false) as T, init)

/**
 * Adds the cast (media route) button to this layout.
 */
fun LayoutView<*>.castButton(init: LayoutView<CastButton>.() -> Unit = {}): CastButton = add(CastButton(activity), init)

/**
 * Puts dp of empty space before this view in its row, apart from the view's own margins.
 */
fun LayoutView<*>.spacingBefore(dp: Int) {
    val row = view.parent as ViewGroup
    row.addView(Space(activity), row.indexOfChild(view), LinearLayout.LayoutParams(LayoutView.toPixels(dp), 0))
}
