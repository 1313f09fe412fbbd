/*
 * Shows the sync URL, sync interval and sync-enabled flag stored in the "kiosk_settings"
 * preferences, and writes the edited values back when Save is tapped. The fields are filled once
 * in onCreate, from the stored values or the defaults (15 for the interval, true for the switch).
 */
package com.dorrara.kiosk

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.dorrara.kiosk.databinding.ActivitySettingsBinding

class SettingsActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Load current settings
        loadSettings()

        // Setup save button
        binding.saveButton.setOnClickListener {
            saveSettings()
        }

        // Setup back button
        binding.backButton.setOnClickListener {
            finish()
        }
    }

    private fun loadSettings() {
        val prefs = getSharedPreferences("kiosk_settings", MODE_PRIVATE)

        binding.syncUrlEdit.setText(
            prefs.getString("sync_url", "https://dev.kiosk-server.example")
        )

        binding.syncIntervalEdit.setText(
            prefs.getInt("sync_interval", 15).toString()
        )

        binding.syncEnabledSwitch.isChecked = prefs.getBoolean("sync_enabled", true)
    }

    private fun saveSettings() {
        val prefs = getSharedPreferences("kiosk_settings", MODE_PRIVATE)
        val editor = prefs.edit()

        val url = binding.syncUrlEdit.text.toString()
        // Text that is empty or not an integer, such as "abc", is saved as 15, the same default
        // loadSettings shows.
        val interval = binding.syncIntervalEdit.text.toString().toIntOrNull() ?: 15

        // The check runs before any put, so a blank URL leaves every stored setting unchanged and
        // the screen stays open.
        if (url.isBlank()) {
            Toast.makeText(this, "Please enter a valid URL", Toast.LENGTH_SHORT).show()
            return
        }

        editor.putString("sync_url", url)
        editor.putInt("sync_interval", interval)
        editor.putBoolean("sync_enabled", binding.syncEnabledSwitch.isChecked)
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so finish() below does not wait for the write.
        editor.apply()

        Toast.makeText(this, "Settings saved! Restart app to apply.", Toast.LENGTH_LONG).show()
        finish()
    }
}
