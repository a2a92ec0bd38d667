package com.evradex

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: launches the app under Robolectric against the stand-in server, runs the steps given
 * in -Dsteps (separated by ";"), and after each prints the texts on screen and saves the window as
 * target/start-N.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun run() {
        val driver = AppDriver()
        val steps = System.getProperty("steps").orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }
        fun show(n: Int, title: String) {
            println("[$n] $title\n    " + driver.texts().joinToString(" | "))
            driver.screenshot(File(System.getProperty("shots") ?: "target", "start-$n.png"))
        }
        show(0, "launch")
        steps.forEachIndexed { i, step ->
            driver.step(step)
            show(i + 1, step)
        }
    }
}
