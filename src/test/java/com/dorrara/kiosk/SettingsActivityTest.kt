/*
 * Drives SettingsActivity under Robolectric against the kiosk_settings preferences.
 * KioskHost.prepare seeds the sync URL, then the activity is built and shown, its fields are read
 * and edited, and the save button is clicked. A valid save writes the URL, the interval and the
 * sync switch to preferences, then finishes the activity. A blank URL shows a toast and leaves
 * both the stored URL and the activity as they were.
 */
package com.dorrara.kiosk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    /**
     * A getter rather than a stored value, so each read asks KioskHost.app for the preferences
     * again.
     */
    private val prefs get() = KioskHost.app.getSharedPreferences("kiosk_settings", 0)

    @Test
    fun showsAndSavesTheSettings() {
        KioskHost.prepare("http://127.0.0.1:3999")
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val binding = activity.findViewById<android.widget.EditText>(R.id.syncUrlEdit)
        assertEquals("http://127.0.0.1:3999", binding.text.toString())
        // When prepare is given only a URL, the interval field shows 15.
        assertEquals("15", activity.findViewById<android.widget.EditText>(R.id.syncIntervalEdit).text.toString())

        binding.setText("http://127.0.0.1:4000")
        activity.findViewById<android.widget.EditText>(R.id.syncIntervalEdit).setText("30")
        activity.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.syncEnabledSwitch).isChecked = false
        activity.findViewById<android.view.View>(R.id.saveButton).performClick()

        assertEquals("http://127.0.0.1:4000", prefs.getString("sync_url", null))
        assertEquals(30, prefs.getInt("sync_interval", 0))
        // Unchecking the switch is stored as false; the default of true guards against a missing
        // key.
        assertEquals(false, prefs.getBoolean("sync_enabled", true))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun refusesABlankUrl() {
        KioskHost.prepare("http://127.0.0.1:3999")
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // Input made only of spaces is refused, so the check looks past whitespace.
        activity.findViewById<android.widget.EditText>(R.id.syncUrlEdit).setText("  ")
        activity.findViewById<android.view.View>(R.id.saveButton).performClick()

        assertEquals("Please enter a valid URL", ShadowToast.getTextOfLatestToast())
        assertEquals("http://127.0.0.1:3999", prefs.getString("sync_url", null))
        assertTrue(!activity.isFinishing)
    }
}
