/*
 * Tests background sync through SyncScheduler and WorkManager under Robolectric. pendingCompletion
 * stores a completion while the network is off, then prepares the app again with the network on
 * and sync on or off. syncNow enqueues SyncWorker work tagged with the worker's class name, and
 * the tests wait for all of it to finish. With sync on, the worker posts the pending completion,
 * marks it synced and refreshes tasks; with sync off it posts nothing. Periodic sync is unique
 * work named KioskBackgroundSync, so scheduling twice leaves one live request, and cancelSync
 * cancels it.
 */
package com.dorrara.kiosk.sync

import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.dorrara.kiosk.FakeBackend
import com.dorrara.kiosk.KioskHost
import com.dorrara.kiosk.repository.KioskRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SyncWorkerTest {
    companion object {
        /**
         * Created once per class on first use; every helper resets it before use.
         */
        val backend by lazy { FakeBackend() }
    }

    /** A completion saved while offline, then the network and sync as given. */
    private fun pendingCompletion(syncEnabled: Boolean): KioskRepository {
        KioskHost.prepare(backend.reset().url, online = false)
        val offline = KioskRepository(KioskHost.app)
        // Waits for the seeded tasks so that task 3 exists before it is completed.
        assertTrue(KioskHost.waitFor { runBlocking { offline.getActiveTasks().first().size == 6 } })
        // Time, notes and bonus amount are null and bonus claimed is 0, giving a completion with
        // only the required fields.
        runBlocking { offline.completeTask(3, 1, "Demo Employee", null, null, 0, null) }
        // The network is now on and sync is set as given; the stored completion is still pending.
        KioskHost.prepare(backend.reset().url, sync = syncEnabled)
        return KioskRepository(KioskHost.app)
    }

    private fun syncNowAndWait() {
        SyncScheduler.syncNow(KioskHost.app)
        val workManager = WorkManager.getInstance(KioskHost.app)
        assertTrue(KioskHost.waitFor {
            // isFinished covers success, failure and cancellation, so a failing worker also ends
            // the wait.
            workManager.getWorkInfosByTag(SyncWorker::class.java.name).get().all { it.state.isFinished }
        })
    }

    @Test
    fun syncNowPostsPendingCompletionsMarksThemSyncedAndRefreshes() = runBlocking {
        val repository = pendingCompletion(syncEnabled = true)
        syncNowAndWait()

        assertTrue(backend.requests("POST", "/api/completions").single().body.readUtf8()
            .contains("\"completedByName\":\"Demo Employee\""))
        assertEquals(emptyList<Any>(), repository.getPendingSyncs())
        // Fix Door comes only from the server, so finding it shows the worker also refreshed.
        assertTrue(repository.getActiveTasks().first().any { it.title == "Fix Door" })
    }

    @Test
    fun withSyncOffTheWorkerPostsNothing() = runBlocking {
        val repository = pendingCompletion(syncEnabled = false)
        syncNowAndWait()

        assertEquals(emptyList<Any>(), backend.requests("POST", "/api/completions"))
        // The completion stays pending for a later sync.
        assertEquals(1, repository.getPendingSyncs().size)
    }

    @Test
    fun periodicSyncIsScheduledOnceAndCancelled() {
        KioskHost.prepare(backend.reset().url)
        val workManager = WorkManager.getInstance(KioskHost.app)
        SyncScheduler.schedulePeriodicSync(KioskHost.app)
        SyncScheduler.schedulePeriodicSync(KioskHost.app)
        val scheduled = workManager.getWorkInfosForUniqueWork("KioskBackgroundSync").get()
        // Counts only unfinished entries, so finished ones under the same name do not matter.
        assertEquals(1, scheduled.count { !it.state.isFinished })

        SyncScheduler.cancelSync(KioskHost.app)
        assertTrue(workManager.getWorkInfosForUniqueWork("KioskBackgroundSync").get()
            .all { it.state == WorkInfo.State.CANCELLED })
    }
}
