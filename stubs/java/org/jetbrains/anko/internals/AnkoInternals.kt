// Stand-in for Anko (org.jetbrains.anko:anko-commons 0.10.8), which is not served: only the members this app calls.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import org.jetbrains.anko.AnkoException

object AnkoInternals {
    /**
     * Only a ViewGroup is taken here and in addView; Anko also accepts its AnkoContext.
     */
    fun getContext(manager: ViewManager): Context = when (manager) {
        is ViewGroup -> manager.context
        else -> throw AnkoException("$manager is the wrong parent")
    }

    fun wrapContextIfNeeded(ctx: Context, theme: Int): Context =
        if (theme != 0 && (ctx !is ContextThemeWrapper || ctx.themeResId != theme)) ContextThemeWrapper(ctx, theme) else ctx

    fun <T : View> addView(manager: ViewManager, view: T) = when (manager) {
        is ViewGroup -> manager.addView(view)
        else -> throw AnkoException("$manager is the wrong parent")
    }

    fun <T : View> addView(activity: Activity, view: T) {
        activity.setContentView(view)
    }
}
