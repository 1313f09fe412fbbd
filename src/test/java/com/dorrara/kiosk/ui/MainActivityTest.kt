/*
 * Drives MainActivity on a wide screen against FakeBackend, waiting with KioskHost.waitFor on the
 * tiles shown in the RecyclerView. The tests cover tile order and the open and done badges, the
 * error state with retry, and the empty state. They also check the messages
 * TaskRepository.mapError gives for timeouts and missing networks. Completion is tested through
 * the fullscreen CompletionDialog, and directly when there are no employees. Resetting a done tile
 * goes through a confirmation dialog, and a tap during a slow reload of employees must post
 * nothing. Helpers find a tile by its title and read its done badge by view id.
 */
package com.dorrara.kiosk.ui

import android.app.AlertDialog
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.dorrara.kiosk.FakeBackend
import com.dorrara.kiosk.KioskHost
import com.dorrara.kiosk.KioskHost.text
import com.dorrara.kiosk.R
import com.dorrara.kiosk.api.RetrofitClient
import com.dorrara.kiosk.repository.TaskRepository
import java.io.IOException
import java.net.SocketTimeoutException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp")
class MainActivityTest {
    companion object {
        /**
         * Shared by the class and reset by each test before use.
         */
        val backend by lazy { FakeBackend() }
    }

    /**
     * With tiles = 0 the wait can pass before any load ends, so callers then wait on their own
     * condition.
     */
    private fun launch(tiles: Int): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(KioskHost.waitFor { tiles(activity).size == tiles })
        return activity
    }

    private fun tiles(activity: MainActivity) = KioskHost.tiles(activity.findViewById(R.id.recyclerView))

    private fun tile(activity: MainActivity, title: String) = tiles(activity).single { it.text(R.id.taskTitle) == title }

    /**
     * A tile counts as done when its title matches and its done badge is visible.
     */
    private fun done(activity: MainActivity, title: String) = tiles(activity)
        .any { it.text(R.id.taskTitle) == title && it.findViewById<View>(R.id.doneBadge).visibility == View.VISIBLE }

    private fun visible(activity: MainActivity, id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Adds task 103 and completion 30 for it to the two open tasks the backend has after reset.
     */
    private fun serverWithThirdTaskDone() {
        KioskHost.prepare(backend.reset().url)
        backend.tasks += FakeBackend.task(103, "Count Till", "medium")
        backend.completions += FakeBackend.completion(30, 103, "Ana Lima")
    }

    @Test
    fun tasksLoadOpenFirstThenByPriority() {
        serverWithThirdTaskDone()
        val activity = launch(tiles = 3)

        // The open tiles come first and the done tile comes last.
        assertEquals(listOf("Fix Door", "Mop Aisle 3", "Count Till"), tiles(activity).map { it.text(R.id.taskTitle) })
        assertTrue(done(activity, "Count Till"))
        assertEquals(listOf("2 OPEN", "1 DONE"), listOf(R.id.openTasksBadge, R.id.doneTasksBadge)
            .map { activity.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun aServerErrorShowsTheErrorStateAndRetryLoadsAgain() {
        KioskHost.prepare(backend.reset().url)
        backend.failWith = 500
        val activity = launch(tiles = 0)
        assertTrue(KioskHost.waitFor { visible(activity, R.id.errorLayout) })
        // A 500 shows the error layout and a toast that names the status.
        assertEquals("❌ ERROR: Server error (500). Please try again later.", ShadowToast.getTextOfLatestToast())

        backend.failWith = null
        // With no tasks, the retry ends on the empty layout rather than the error one.
        backend.tasks.clear()
        activity.findViewById<View>(R.id.retryButton).performClick()
        assertTrue(KioskHost.waitFor { visible(activity, R.id.emptyLayout) })
    }

    @Test
    fun timeoutsAndMissingNetworksHaveTheirOwnMessages() {
        KioskHost.prepare(backend.reset().url)
        // The sync URL is loaded into RetrofitClient before the TaskRepository is built.
        RetrofitClient.loadSyncUrl(KioskHost.app)
        val repository = TaskRepository()
        // Each exception type maps to its own message.
        assertEquals("Request timed out. Please try again.", repository.mapError(SocketTimeoutException()).getMessage())
        assertEquals("No internet connection. Please check your network.", repository.mapError(IOException()).getMessage())
    }

    @Test
    fun anOpenTileCompletesThroughTheFullscreenDialog() {
        KioskHost.prepare(backend.reset().url)
        val activity = launch(tiles = 2)
        tile(activity, "Mop Aisle 3").performClick()
        // The dialog may be added after an asynchronous step, hence the wait for its tag.
        assertTrue(KioskHost.waitFor { activity.supportFragmentManager.findFragmentByTag("CompletionDialog") != null })
        val dialog = activity.supportFragmentManager.findFragmentByTag("CompletionDialog") as DialogFragment
        assertEquals(R.style.FullScreenDialog, dialog.theme)
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.employeeList)
        // The list holds one employee row, from the backend after reset.
        assertTrue(KioskHost.waitFor { list.childCount == 1 })
        list.getChildAt(0).performClick()
        dialog.requireView().findViewById<View>(R.id.completeButton).performClick()

        assertTrue(KioskHost.waitFor { done(activity, "Mop Aisle 3") })
        // A done tile's background must be a ColorDrawable of exactly this color; the safe cast
        // yields null, and so fails, for any other drawable.
        assertEquals(0xFFD1FAE5.toInt(), (tile(activity, "Mop Aisle 3").background as? ColorDrawable)?.color)
        assertTrue(KioskHost.waitFor { backend.requests("POST", "/api/completions").isNotEmpty() })
        // The POST carries the name of the employee picked in the list.
        assertTrue(backend.requests("POST", "/api/completions").single().body.readUtf8()
            .contains("\"completedByName\":\"Ana Lima\""))
    }

    @Test
    fun withNoEmployeesATileCompletesAsKioskUser() {
        KioskHost.prepare(backend.reset().url)
        // With no employees, tapping an open tile completes it without a dialog under the Kiosk
        // User name.
        backend.employees.clear()
        val activity = launch(tiles = 2)
        tile(activity, "Fix Door").performClick()
        assertTrue(KioskHost.waitFor { backend.requests("POST", "/api/completions").isNotEmpty() })
        assertTrue(backend.requests("POST", "/api/completions").single().body.readUtf8()
            .contains("\"completedByName\":\"Kiosk User\""))
        assertTrue(KioskHost.waitFor { done(activity, "Fix Door") })
    }

    @Test
    fun aCompletedTileAsksToResetAndDeletesItsCompletion() {
        serverWithThirdTaskDone()
        val activity = launch(tiles = 3)
        // Keeps completion 30 and removes it from the server, so the first reset cannot find it.
        val completion = backend.completions.single()
        backend.completions.clear()

        tile(activity, "Count Till").performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The reset looks the completion up on the server; with none there, it shows this toast.
        assertTrue(KioskHost.waitFor { ShadowToast.getTextOfLatestToast() == "Could not find completion to reset" })

        backend.completions += completion
        tile(activity, "Count Till").performClick()
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Reset Task?", org.robolectric.Shadows.shadowOf(ask).title.toString())
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // After confirmation, the server's completion is gone and the tile loses its done badge.
        assertTrue(KioskHost.waitFor { backend.completions.isEmpty() && !done(activity, "Count Till") })
        // The DELETE uses the server's completion id, 30.
        assertEquals(1, backend.requests("DELETE", "/api/completions/30").size)
    }

    @Test
    fun aTileTappedWhileTheEmployeesAreAskedForAgainWaitsForThem() {
        KioskHost.prepare(backend.reset().url)
        backend.failWith = 500
        val activity = launch(tiles = 0)
        // One failed employee request has happened.
        assertTrue(KioskHost.waitFor { backend.requests("GET", "/api/employees").size == 1 })
        backend.failWith = null
        // The next employee response is delayed by 3 seconds, so that request is still running
        // when the tile is tapped.
        backend.employeesDelaySeconds = 3
        activity.findViewById<View>(R.id.retryButton).performClick()
        // They are asked for again 5 s after the failure; the tile is tapped while that request runs
        assertTrue(KioskHost.waitFor { tiles(activity).size == 2 && backend.requests("GET", "/api/employees").size == 2 })
        tile(activity, "Mop Aisle 3").performClick()

        // The tap waits for the employees and then opens the dialog, so no completion is posted as
        // the no-employee user.
        assertTrue(KioskHost.waitFor { activity.supportFragmentManager.findFragmentByTag("CompletionDialog") != null })
        assertEquals(emptyList<Any>(), backend.requests("POST", "/api/completions"))
    }
}
