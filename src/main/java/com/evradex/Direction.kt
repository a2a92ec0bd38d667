/*
 * Four directions, horizontal pair first, then vertical pair.
 */
package com.evradex

enum class Direction { LEFT, RIGHT, TOP, BOTTOM }
