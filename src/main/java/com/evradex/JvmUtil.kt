package com.evradex

import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * Trailing zeros and a bare point (or comma, in locales that use one) are dropped: 1.50 becomes
 * "1.5", 2.00 becomes "2".
 */
fun Double.toFixedString(decimalPlaces: Int) =
    if (this == 0.0) {
        "0"
    } else {
        DecimalFormat("#.${"0".repeat(decimalPlaces)}")
            .apply { roundingMode = RoundingMode.HALF_UP }
            .format(this)
            .trimEnd('0').trimEnd('.', ',').takeIf { it.isNotEmpty() } ?: "0"
    }
