/*
 * Mutable counts of character and word insertions and deletions, together with a flag for
 * equality.
 */
package com.evradex

data class StringDiffSummary(
    var numCharInserts: Int,
    var numCharDeletes: Int,
    var numWordInserts: Int,
    var numWordDeletes: Int,
    var equal: Boolean
)
