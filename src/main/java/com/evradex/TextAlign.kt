/*
 * Alignment options whose toString gives the CSS keyword, so CENTER prints "center".
 */
package com.evradex

enum class TextAlign(private val cssValue: String) {
    LEFT("left"),
    CENTER("center"),
    RIGHT("right"),
    ;

    override fun toString(): String = cssValue
}
