/*
 * Three orientation choices: portrait, landscape, or either of them.
 */
package com.evradex.client

/** Supported orientations */
enum class Orientation {
    PORTRAIT,
    LANDSCAPE,
    EITHER,
}
