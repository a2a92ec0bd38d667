// Stand-in for Anko (org.jetbrains.anko:anko-commons 0.10.8), which is not served: only the members this app calls.
package org.jetbrains.anko

import android.view.View
import android.widget.RelativeLayout

fun RelativeLayout.LayoutParams.above(view: View) {
    val id = view.id
    if (id == View.NO_ID) throw AnkoException("Id is not set for $view")
    addRule(RelativeLayout.ABOVE, id)
}

fun RelativeLayout.LayoutParams.below(view: View) {
    val id = view.id
    if (id == View.NO_ID) throw AnkoException("Id is not set for $view")
    addRule(RelativeLayout.BELOW, id)
}
