// Stand-in for Anko (org.jetbrains.anko:anko-commons 0.10.8), which is not served: only the members this app calls.
package org.jetbrains.anko

import android.view.ViewGroup

val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT

/**
 * A read throws here at run time, where Anko's error-level deprecation stops it compiling.
 */
var ViewGroup.MarginLayoutParams.margin: Int
    get() = throw AnkoException("'ViewGroup.MarginLayoutParams.margin' property does not have a getter")
    set(v) {
        leftMargin = v
        rightMargin = v
        topMargin = v
        bottomMargin = v
    }

var ViewGroup.MarginLayoutParams.horizontalMargin: Int
    get() = throw AnkoException("'ViewGroup.MarginLayoutParams.horizontalMargin' property does not have a getter")
    set(v) {
        leftMargin = v
        rightMargin = v
    }

var ViewGroup.MarginLayoutParams.verticalMargin: Int
    get() = throw AnkoException("'ViewGroup.MarginLayoutParams.verticalMargin' property does not have a getter")
    set(v) {
        topMargin = v
        bottomMargin = v
    }
