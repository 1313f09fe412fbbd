/*
 * Drives MainActivity under Robolectric against FakeBackend at a tablet size, checking what the
 * board shows and how taps, dialogs, task locks, sync and SSE behave. Each test first calls
 * KioskHost.prepare with the backend freshly reset, so it starts like a new process with no open
 * database and no locks. It then launches the activity and waits on the main looper for the
 * expected tiles. The helpers read tiles in adapter order, the completed-by line, the badge texts,
 * the info board message and the latest dialog. The last test drives SseService on its own.
 */
package com.dorrara.kiosk

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorrara.kiosk.KioskHost.text
import com.dorrara.kiosk.api.RetrofitClient
import com.dorrara.kiosk.repository.KioskRepository
import com.dorrara.kiosk.sync.SseService
import com.dorrara.kiosk.sync.TaskLockManager
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp")
class MainActivityTest {
    companion object {
        /**
         * Lazy in the companion, so the class starts one server and every test reuses it and its
         * URL.
         */
        val backend by lazy { FakeBackend() }
    }

    /** The launcher as the README's start runs it, once its board shows [tiles] tiles. */
    private fun launch(tiles: Int = 6): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Fails the test if the board does not reach the count within waitFor's 15 s.
        assertTrue(KioskHost.waitFor { tiles(activity).size == tiles })
        return activity
    }

    private fun tiles(activity: MainActivity) = KioskHost.tiles(activity.binding.recyclerView)

    /**
     * single throws unless exactly one tile has that title.
     */
    private fun tile(activity: MainActivity, title: String) = tiles(activity).single { it.text(R.id.taskTitle) == title }

    /**
     * Null when the completed-by section is hidden, otherwise its text.
     */
    private fun completedBy(activity: MainActivity, title: String) = tile(activity, title)
        .let { if (it.findViewById<View>(R.id.completedBySection).visibility == View.VISIBLE) it.text(R.id.completedByText) else null }

    private fun badges(activity: MainActivity) =
        listOf(activity.binding.openTasksBadge.text.toString(), activity.binding.doneTasksBadge.text.toString())

    private fun board(activity: MainActivity) = activity.binding.infoBoardMessage.text.toString()

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    private fun tapLogo(activity: MainActivity, times: Int) = repeat(times) { activity.binding.logoK.performClick() }

    @Test
    fun boardShowsTheSeededTasksOpenFirstThenByTitle() {
        // With sync off, the board shows only what the database was seeded with: six open tasks.
        KioskHost.prepare(backend.reset().url, sync = false)
        val activity = launch()

        assertEquals(listOf("Check Refrigeration Units", "Clean Store Entrance", "Count Register Drawer",
            "Organize Back Storage", "Restock Produce Section", "Water Plants"),
            tiles(activity).map { it.text(R.id.taskTitle) })
        assertEquals(listOf("6 Tasks Open", "0 Tasks Done"), badges(activity))
        assertEquals("URGENT", tile(activity, "Check Refrigeration Units").text(R.id.urgentRibbon))
        assertTrue(activity.binding.dateText.text.isNotEmpty())
    }

    @Test
    fun employeeDialogCompletesWithThePickedEmployeeAndCancelReleasesTheLock() {
        KioskHost.prepare(backend.reset().url, sync = false)
        val activity = launch()

        tile(activity, "Water Plants").performClick()
        val picker = dialog()
        assertEquals("Water Plants", picker.findViewById<TextView>(R.id.taskTitleDialog).text.toString())
        val list = picker.findViewById<RecyclerView>(R.id.employeeList)
        // Filtering runs at once, so the adapter count can be checked directly; the rows
        // themselves appear only after the looper lays them out, hence the wait before clicking
        // one.
        picker.findViewById<EditText>(R.id.employeeSearch).setText("test")
        assertEquals(1, list.adapter!!.itemCount)
        picker.findViewById<View>(R.id.completeButton).performClick()
        // Complete with nobody picked shows the toast and leaves the dialog open.
        assertEquals("Please select an employee", ShadowToast.getTextOfLatestToast())
        assertTrue(picker.isShowing)

        assertTrue(KioskHost.waitFor { list.childCount == 1 })
        list.getChildAt(0).performClick()
        picker.findViewById<EditText>(R.id.timeSpentEdit).setText("15")
        picker.findViewById<View>(R.id.completeButton).performClick()
        // Completion is asynchronous, so this waits for the tile's text before checking the
        // badges, that the tile moved to the end with a light green background, and that task 4's
        // lock is gone.
        assertTrue(KioskHost.waitFor { completedBy(activity, "Water Plants") == "Completed by Test User" })
        assertEquals(listOf("5 Tasks Open", "1 Tasks Done"), badges(activity))
        assertEquals("Water Plants", tiles(activity).last().text(R.id.taskTitle))
        assertEquals(0xFFD1FAE5.toInt(), (tile(activity, "Water Plants").background as? ColorDrawable)?.color)
        assertFalse(picker.isShowing)
        assertFalse(TaskLockManager.isLocked(4))

        tile(activity, "Clean Store Entrance").performClick()
        // Opening the picker locks the task, and cancel must release it.
        assertTrue(TaskLockManager.isLocked(1))
        dialog().findViewById<View>(R.id.cancelButton).performClick()
        assertFalse(dialog().isShowing)
        // Waits because Dialog delivers its dismiss listener through a message on the main looper,
        // not during the click.
        assertTrue(KioskHost.waitFor { !TaskLockManager.isLocked(1) })
        assertNull(completedBy(activity, "Clean Store Entrance"))
    }

    @Test
    fun aTileLockedByAnotherTabletIsRefused() {
        KioskHost.prepare(backend.reset().url, sync = false)
        val activity = launch()
        // Another device id holds task 1, so the tap is refused with a toast and no dialog.
        TaskLockManager.tryLock(1, "another-tablet")

        tile(activity, "Clean Store Entrance").performClick()
        assertEquals("⚠️ Another tablet is currently working on this task", ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun resetDialogShowsTheCompleterAndResetsOrCancels() {
        KioskHost.prepare(backend.reset().url, sync = false)
        // Records a completion of task 6 in the database before launch, so the board opens with
        // that task done.
        runBlocking { KioskRepository(KioskHost.app).completeTask(6, 1, "Demo Employee", null, null, 0, null) }
        val activity = launch()
        assertTrue(KioskHost.waitFor { completedBy(activity, "Organize Back Storage") == "Completed by Demo Employee" })

        tile(activity, "Organize Back Storage").performClick()
        assertEquals(listOf("Organize Back Storage", "Demo Employee"),
            listOf(dialog().findViewById<TextView>(R.id.taskTitle).text.toString(),
                dialog().findViewById<TextView>(R.id.completerName).text.toString()))
        // Cancel keeps the completion; the Reset below removes it, and both badges return to their
        // starting counts.
        dialog().findViewById<View>(R.id.cancelButton).performClick()
        assertEquals("Completed by Demo Employee", completedBy(activity, "Organize Back Storage"))

        tile(activity, "Organize Back Storage").performClick()
        dialog().findViewById<View>(R.id.resetButton).performClick()
        assertTrue(KioskHost.waitFor { completedBy(activity, "Organize Back Storage") == null })
        assertEquals(listOf("6 Tasks Open", "0 Tasks Done"), badges(activity))
    }

    @Test
    fun fourQuickTapsOnTheLogoOpenTheAdminMenu() {
        KioskHost.prepare(backend.reset().url, sync = false)
        val activity = launch()
        // Three taps open nothing; the fourth opens the admin menu.
        tapLogo(activity, 3)
        assertNull(ShadowDialog.getLatestDialog())

        tapLogo(activity, 1)
        assertEquals(View.VISIBLE, dialog().findViewById<View>(R.id.adminOfflineBadge).visibility)
        val fullscreen = dialog().findViewById<TextView>(R.id.adminFullscreenButton)
        assertEquals("📱 Exit Fullscreen", fullscreen.text.toString())
        // Toggles fullscreen; the menu is then opened again to read the button's new label.
        fullscreen.performClick()
        tapLogo(activity, 4)
        assertEquals("🖥️ Enter Fullscreen", dialog().findViewById<TextView>(R.id.adminFullscreenButton).text.toString())

        dialog().findViewById<View>(R.id.adminSettingsButton).performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun pullToRefreshAndAdminSyncReportTheSync() {
        // With sync on, the board ends up holding only the backend's two tasks, both open, so they
        // are ordered by title.
        KioskHost.prepare(backend.reset().url, sync = true)
        val activity = launch(tiles = 2)
        assertEquals(listOf("Fix Door", "Mop Aisle 3"), tiles(activity).map { it.text(R.id.taskTitle) })

        // What SwipeRefreshLayout calls once a pull's spinner animation ends (Robolectric draws none)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(activity.binding.swipeRefresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue(KioskHost.waitFor { board(activity) == "✓ Sync complete" })

        // Every /api/ call now answers 500, so the sync started from the admin menu reports
        // failure.
        backend.failWith = 500
        tapLogo(activity, 4)
        dialog().findViewById<View>(R.id.adminSyncButton).performClick()
        assertTrue(KioskHost.waitFor { board(activity) == "✗ Sync failed - check connection" })
    }

    @Test
    fun liveUpdatesOverSseShowTheConnectionAndCompletions() {
        KioskHost.prepare(backend.reset().url, sync = false, sse = true)
        // The backend holds a completion of task 2 that the local database lacks.
        backend.completions += FakeBackend.completion(9, 2, "Ana Lima")
        backend.tasks += FakeBackend.task(103, "Bag Ice", "low")
        // Each refresh is still waiting for the task list when the next event arrives
        backend.tasksDelaySeconds = 4
        // Four events, then an SSE comment padded with 400 spaces; at 32 bytes per second the
        // events arrive seconds apart, and the padding keeps the stream open for more than twelve
        // seconds after them.
        val events = "data: {\"type\":\"connected\"}\n\n" +
            "data: {\"type\":\"completion\",\"data\":{\"employeeName\":\"Ana Lima\",\"taskTitle\":\"Restock Produce Section\"}}\n\n" +
            "data: {\"type\":\"task\",\"data\":{}}\n\n" +
            "data: {\"type\":\"heartbeat\"}\n\n" +
            ":" + " ".repeat(400) + "\n"
        backend.stream = MockResponse().setHeader("Content-Type", "text/event-stream").setBody(events)
            .throttleBody(32, 1, TimeUnit.SECONDS)
        val activity = launch()

        // The connected event sets the board message and shows the badge.
        assertTrue(KioskHost.waitFor { board(activity) == "Real-time sync active" })
        assertEquals(View.VISIBLE, activity.binding.connectedBadge.visibility)
        assertTrue(KioskHost.waitFor { board(activity) == "✓ Ana Lima completed Restock Produce Section" })
        assertTrue(KioskHost.waitFor { completedBy(activity, "Restock Produce Section") == "Completed by Ana Lima" })
        // With sync off the launch shows only the cached tasks: the server's new one comes with the task event
        assertTrue(KioskHost.waitFor { tiles(activity).any { it.text(R.id.taskTitle) == "Bag Ice" } })
    }

    @Test
    fun sseReconnectsAfterAFailureButNotAfterTheStreamEndsOrADisconnect() {
        // The defaults leave sync on; loadSyncUrl points RetrofitClient at the backend without
        // starting an activity.
        KioskHost.prepare(backend.reset().url)
        RetrofitClient.loadSyncUrl(KioskHost.app)
        val streams = { backend.requests("GET", "/api/completions/stream").size }
        val sse = SseService()
        sse.connect()
        // The first connect meets a 404, because no stream is set.
        assertTrue(KioskHost.waitFor { streams() == 1 })
        // Tried again 5 s after the failure, and that stream ends
        backend.stream = MockResponse().setHeader("Content-Type", "text/event-stream").setBody("data: {\"type\":\"connected\"}\n\n")
        // 200 steps give 10 s, enough for the retry 5 s after the failure; once that stream ends,
        // the service is no longer connected.
        assertTrue(KioskHost.waitFor(200) { streams() == 2 && !sse.isConnected() })

        backend.stream = MockResponse().setHeader("Content-Type", "text/event-stream")
            .setBody(":" + " ".repeat(400) + "\n").throttleBody(32, 1, TimeUnit.SECONDS)
        sse.connect()
        assertTrue(KioskHost.waitFor { streams() == 3 })
        sse.disconnect()
        // 140 steps are 7 s, longer than the 5 s retry delay, and no further stream request may
        // arrive after disconnect.
        assertFalse(KioskHost.waitFor(140) { streams() > 3 })
    }
}
