/*
 * ScrollView tied to the shared activity, so scrollView builds it without arguments.
 */
package com.evradex.client.layout

import android.annotation.SuppressLint
import android.widget.ScrollView

import com.evradex.client.singleton.activity

@AndroidViewDsl
@SuppressLint("ViewConstructor")
open class _ScrollView : ScrollView(activity)
