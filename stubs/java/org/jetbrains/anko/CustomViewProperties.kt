// Stand-in for Anko (org.jetbrains.anko:anko-commons 0.10.8), which is not served: only the members this app calls.
package org.jetbrains.anko

import android.graphics.drawable.Drawable
import android.view.View

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) {
        background = value
    }

var View.leftPadding: Int
    get() = paddingLeft
    set(value) = setPadding(value, paddingTop, paddingRight, paddingBottom)

var View.topPadding: Int
    get() = paddingTop
    set(value) = setPadding(paddingLeft, value, paddingRight, paddingBottom)

var View.rightPadding: Int
    get() = paddingRight
    set(value) = setPadding(paddingLeft, paddingTop, value, paddingBottom)

var View.bottomPadding: Int
    get() = paddingBottom
    set(value) = setPadding(paddingLeft, paddingTop, paddingRight, value)

/**
 * A read throws here at run time, where Anko's error-level deprecation stops it compiling.
 */
var View.horizontalPadding: Int
    get() = throw AnkoException("'View.horizontalPadding' property does not have a getter")
    set(value) = setPadding(value, paddingTop, value, paddingBottom)
