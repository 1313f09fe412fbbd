/*
 * Checks KioskLockManager's tap-to-unlock flow with a SettingsActivity as host. Each
 * handleLogoClick counts one logo tap; taps short of five show a countdown toast, and the fifth
 * opens an AlertDialog whose view is a PIN field. The positive button compares the entry with the
 * kiosk_pin preference, or with 1234 while none is saved, runs the callback only on a match and
 * toasts the result. The negative button closes the dialog without unlocking.
 */
package com.dorrara.kiosk.security

import android.app.AlertDialog
import android.os.Looper
import android.widget.EditText
import com.dorrara.kiosk.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class KioskLockManagerTest {
    @Test
    fun fiveLogoTapsAskForThePinWhichMustMatch() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // Counts callback runs, so each check pairs the latest toast with the number of unlocks.
        var unlocked = 0
        fun enterPin(pin: String) {
            // Five taps per attempt open a fresh dialog, and the latest one is the one used.
            repeat(5) { KioskLockManager.handleLogoClick(activity) { unlocked++ } }
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            (shadowOf(dialog).view as EditText).setText(pin)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // Runs pending main-thread work so that the click's toast and callback have happened
            // before the asserts.
            shadowOf(Looper.getMainLooper()).idle()
        }
        repeat(4) { KioskLockManager.handleLogoClick(activity) { unlocked++ } }
        // After four taps the countdown shows one tap left.
        assertEquals("1 more clicks to unlock", ShadowToast.getTextOfLatestToast())
        KioskLockManager.handleLogoClick(activity) { unlocked++ }
        // Cancelling this dialog adds no unlock, as the 0 in the next check confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()

        enterPin("0000")
        assertEquals("Incorrect PIN" to 0, ShadowToast.getTextOfLatestToast() to unlocked)
        enterPin("1234")
        assertEquals("Kiosk unlocked" to 1, ShadowToast.getTextOfLatestToast() to unlocked)

        // The PIN is the kiosk_pin setting once one is saved
        activity.getSharedPreferences("kiosk_settings", 0).edit().putString("kiosk_pin", "2580").commit()
        // commit writes at once, so this attempt already reads 2580 and the old default is
        // refused.
        enterPin("1234")
        assertEquals("Incorrect PIN" to 1, ShadowToast.getTextOfLatestToast() to unlocked)
        enterPin("2580")
        assertEquals("Kiosk unlocked" to 2, ShadowToast.getTextOfLatestToast() to unlocked)
    }
}
