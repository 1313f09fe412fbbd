package com.dorrara.kiosk

import android.app.Activity
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The README's start, not a test (Surefire leaves it out): runs one screen under Robolectric, the
 * app's host here, pointed at the Sync URL given as kiosk.syncUrl, lets its main looper run a few
 * seconds and prints what the screen shows. kiosk.screen picks MainActivity (the launcher),
 * ui.MainActivity or SettingsActivity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp")
class KioskStart {
    @Test
    fun start() {
        KioskHost.prepare(System.getProperty("kiosk.syncUrl"), sse = true)
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName("com.dorrara.kiosk." + System.getProperty("kiosk.screen", "MainActivity"))
            as Class<out Activity>
        val activity = Robolectric.buildActivity(screen).setup().get()
        KioskHost.waitFor(100) { false }
        println("== ${screen.name}\n" + KioskHost.texts(activity).joinToString("\n"))
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore().run(KioskStart::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
