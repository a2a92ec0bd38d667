package com.evradex

actual enum class Direction { LEFT, RIGHT, TOP, BOTTOM }
