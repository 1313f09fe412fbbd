/*
 * Keeps a kiosk activity full screen with the display on, pins it with lock task mode, and only
 * lets it be unlocked after a burst of logo taps followed by a PIN. handleLogoClick counts taps
 * whose gaps are each at most three seconds; the fifth tap opens a PIN dialog that checks the
 * entry against a stored setting and runs the caller's callback on a match. The tap counter and
 * last tap time live in this singleton, so every caller shares one count.
 */
package com.dorrara.kiosk.security

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

object KioskLockManager {
    private var clickCount = 0
    /**
     * Starts at 0, so the first tap always sees a gap longer than CLICK_RESET_TIME and counts from
     * zero.
     */
    private var lastClickTime = 0L
    private const val CLICK_RESET_TIME = 3000L
    private const val REQUIRED_CLICKS = 5
    private const val DEFAULT_PIN = "1234"

    fun enableKioskMode(activity: Activity) {
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Hide system bars
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
        // With this behavior an edge swipe shows the bars only briefly, after which they hide
        // again.
        windowInsetsController.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        // Additional hiding for full immersion
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                )
    }

    fun handleLogoClick(context: Context, onUnlocked: () -> Unit) {
        val currentTime = System.currentTimeMillis()
        // The gap is measured from the previous tap, not the first, so taps at 0, 2.5, 5, 7.5 and
        // 10 seconds still reach five; a gap of exactly 3000 ms keeps the count.
        if (currentTime - lastClickTime > CLICK_RESET_TIME) {
            clickCount = 0
        }
        lastClickTime = currentTime

        clickCount++

        if (clickCount >= REQUIRED_CLICKS) {
            // Reset before the dialog opens, so a cancelled or failed attempt needs five new taps.
            clickCount = 0
            showPinDialog(context, onUnlocked)
        } else {
            // After the second tap, for example, this is 5 - 2 = 3.
            val remaining = REQUIRED_CLICKS - clickCount
            Toast.makeText(context, "$remaining more clicks to unlock", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * setCancelable(false) stops the back key and outside touches from closing the dialog, so only
     * its two buttons do.
     */
    private fun showPinDialog(context: Context, onUnlocked: () -> Unit) {
        val input = EditText(context).apply {
            hint = "Enter PIN"
            inputType =
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        }

        AlertDialog.Builder(context)
            .setTitle("Unlock Kiosk")
            .setMessage("Enter PIN to exit kiosk mode")
            .setView(input)
            .setPositiveButton("Unlock") { dialog, _ ->
                val pin = input.text.toString()
                if (verifyPin(context, pin)) {
                    Toast.makeText(context, "Kiosk unlocked", Toast.LENGTH_SHORT).show()
                    onUnlocked()
                    dialog.dismiss()
                } else {
                    Toast.makeText(context, "Incorrect PIN", Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton("Cancel") { dialog, _ ->
                dialog.dismiss()
            }
            .setCancelable(false)
            .show()
    }

    // The PIN is the "kiosk_pin" setting, so it changes without a rebuild; DEFAULT_PIN until one
    // is saved
    private fun verifyPin(context: Context, pin: String): Boolean {
        // Exact string equality, so "01234" or a trailing space does not match "1234"-style PINs.
        return pin == context.getSharedPreferences("kiosk_settings", Context.MODE_PRIVATE)
            .getString("kiosk_pin", DEFAULT_PIN)
    }

    /**
     * Only the three modifiers are checked, so a press that also holds another modifier still
     * matches.
     */
    fun isUnlockShortcut(event: KeyEvent): Boolean {
        return event.keyCode == KeyEvent.KEYCODE_X &&
                event.isCtrlPressed &&
                event.isAltPressed &&
                event.isShiftPressed
    }

    fun handleBackButton(context: Context): Boolean {
        Toast.makeText(
            context,
            "Back button disabled in kiosk mode. Click logo 5 times to unlock.",
            Toast.LENGTH_SHORT
        ).show()
        // Always true; the message's "5 times" is literal text kept in step with REQUIRED_CLICKS
        // by hand.
        return true // Consume the back press
    }

    fun preventTaskSwitching(activity: Activity) {
        // Any exception is printed and swallowed, so the activity keeps running without being
        // pinned.
        try {
            activity.startLockTask()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stopLockTask(activity: Activity) {
        try {
            activity.stopLockTask()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
