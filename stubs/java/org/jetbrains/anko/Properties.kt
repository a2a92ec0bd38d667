// Stand-in for Anko (org.jetbrains.anko:anko-sdk27 0.10.8), which is not served: only the members this app calls.
package org.jetbrains.anko

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * These getters throw when read; Anko's error-level deprecation stops such reads compiling.
 */
var View.backgroundResource: Int
    get() = throw AnkoException("'View.backgroundResource' property does not have a getter")
    set(v) = setBackgroundResource(v)

var ImageView.imageResource: Int
    get() = throw AnkoException("'ImageView.imageResource' property does not have a getter")
    set(v) = setImageResource(v)

var TextView.hintTextColor: Int
    get() = throw AnkoException("'TextView.hintTextColor' property does not have a getter")
    set(v) = setHintTextColor(v)

var TextView.singleLine: Boolean
    get() = throw AnkoException("'TextView.singleLine' property does not have a getter")
    set(v) = setSingleLine(v)
