package com.dorrara.kiosk

import android.app.Activity
import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.dorrara.kiosk.database.AppDatabase
import com.dorrara.kiosk.sync.TaskLockManager
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * The host's part of running the app under Robolectric, as a device has it: an ANDROID_ID, a
 * network with internet, WorkManager initialised as its startup provider would, and the singletons
 * of a new process. Shared by the tests and the README's start.
 */
object KioskHost {
    val app: Application get() = RuntimeEnvironment.getApplication()

    fun prepare(syncUrl: String?, sse: Boolean = false, sync: Boolean = true, online: Boolean = true) {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "kiosk-tablet-1")
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val state = if (online) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.valueOf(state.name), ConnectivityManager.TYPE_WIFI, 0, true, state))
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (online) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
        val configuration = Configuration.Builder().build()
        WorkManagerImpl.setDelegate(
            WorkManagerImpl(app, configuration, WorkManagerTaskExecutor(configuration.taskExecutor))
        )
        // A new process: no database opened yet, no task locks
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        (TaskLockManager::class.java.getDeclaredField("locks").apply { isAccessible = true }
            .get(null) as MutableMap<*, *>).clear()
        app.getSharedPreferences("kiosk_settings", 0).edit().apply {
            syncUrl?.let { putString("sync_url", it) }
            putBoolean("sse_enabled", sse)
            putBoolean("sync_enabled", sync)
        }.commit()
    }

    /** Runs the main looper in step with the clock until the condition holds (or 15 s pass). */
    fun waitFor(steps: Int = 300, condition: () -> Boolean): Boolean {
        repeat(steps) {
            if (condition()) return true
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        return condition()
    }

    /** A board's tiles in the order of its list. */
    fun tiles(list: RecyclerView): List<View> =
        (0 until list.childCount).map { list.getChildAt(it) }.sortedBy { list.getChildAdapterPosition(it) }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The visible texts of a view tree, in order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
        else -> emptyList()
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)
}
