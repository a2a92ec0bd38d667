/*
 * Gives a HorizontalScrollView that takes no constructor arguments and is built on the shared
 * activity.
 */
package com.evradex.client.layout

import android.annotation.SuppressLint
import android.widget.HorizontalScrollView

import com.evradex.client.singleton.activity

@AndroidViewDsl
@SuppressLint("ViewConstructor")
class _HorizontalScrollView : HorizontalScrollView(activity)
