package com.evradex.client.singleton

import androidx.fragment.app.FragmentActivity

/**
 * Base activity type for the app's screens.
 */
abstract class AbstractActivity : FragmentActivity()
