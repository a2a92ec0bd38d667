package com.evradex.client.controllers.start

import com.evradex.client.Angle
import com.evradex.client.views.start.NewPracticePageView

/**
 * Shared animation and angle state lives at file level so the page object and its view read the
 * same values.
 */
internal var animating: Boolean = false
internal var currentAngle: Angle = Angle.zero

/**
 * The view is made on first access and reused after that.
 */
private val viewLazy = lazy { NewPracticePageView() }
private val lazyView: NewPracticePageView get() = viewLazy.value

internal val newPracticePageView: NewPracticePageView get() = lazyView
