/*
 * Tests KioskRepository on a Robolectric database that seeds six tasks and two employees on first
 * creation, against FakeBackend. KioskHost.prepare switches sync and the network together. The
 * offline tests check three things: completions are stored for today with syncPending 1,
 * getPendingSyncs lists them until markCompletionSynced, and resetTask removes them. The online
 * tests check that the active lists emit cached rows and then the server's, that completions are
 * POSTed or kept pending on a 500, that a reset deletes the server's copy, and that
 * refreshFromServer replaces local data while keeping unsent completions.
 */
package com.dorrara.kiosk.repository

import com.dorrara.kiosk.FakeBackend
import com.dorrara.kiosk.KioskHost
import com.dorrara.kiosk.database.AppDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KioskRepositoryTest {
    companion object {
        /**
         * One backend is shared by every test in the class and created on first use; each test
         * resets it through repository.
         */
        val backend by lazy { FakeBackend() }
    }

    /** A repository on a freshly seeded database; offline means sync off. */
    private fun repository(online: Boolean): KioskRepository {
        // The online flag sets both the sync setting and whether the network is reachable.
        KioskHost.prepare(backend.reset().url, sync = online, online = online)
        val repository = KioskRepository(KioskHost.app)
        // Waits until the six seeded tasks can be read; waitFor returns false if the condition
        // never holds, which fails the setup.
        assertTrue(KioskHost.waitFor { runBlocking { repository.getActiveTasks().first().size == 6 } })
        return repository
    }

    private fun KioskRepository.complete(taskId: Int) = runBlocking {
        // Uses task taskId, employee 2, a name, time 12, notes, bonus claimed 1 and bonus amount
        // 5.0; the assertion at the end of completionIsStoredForTodayPendingWhileOffline checks
        // each one.
        completeTask(taskId, 2, "Test User", 12, "Mopped twice", 1, 5.0)
    }

    @Test
    fun firstCreationSeedsSixTasksAndTwoEmployees() = runBlocking {
        val repository = repository(online = false)
        assertEquals(
            listOf("Clean Store Entrance", "Restock Produce Section", "Count Register Drawer",
                "Water Plants", "Check Refrigeration Units", "Organize Back Storage"),
            repository.getActiveTasks().first().map { it.title })
        assertEquals(listOf("Demo Employee", "Test User"), repository.getActiveEmployees().first().map { it.name })
        // The DAO's flow keeps its declared order, by id, whatever the priorities
        assertEquals((1..6).toList(), AppDatabase.getDatabase(KioskHost.app).taskDao().getActiveTasks().first().map { it.id })
    }

    @Test
    fun completionIsStoredForTodayPendingWhileOffline() = runBlocking {
        val repository = repository(online = false)
        assertTrue(repository.complete(2).isSuccess)

        val completion = repository.getTodayCompletions().first().single()
        // The final 1 is syncPending: a completion made offline is stored as waiting to be sent.
        assertEquals(listOf(2, 2, "Test User", 12, "Mopped twice", 1, 5.0, 1),
            with(completion) { listOf(taskId, employeeId, employeeName, timeSpent, notes, bonusClaimed, bonusAmount, syncPending) })
        assertTrue(repository.isTaskCompletedToday(2))
    }

    @Test
    fun pendingSyncsListACompletionUntilItIsMarkedSynced() = runBlocking {
        val repository = repository(online = false)
        repository.complete(3)
        val completion = repository.getPendingSyncs().single()
        assertEquals(3, completion.taskId)

        // markCompletionSynced takes the completion's row id, not its task id.
        repository.markCompletionSynced(completion.id)
        assertEquals(emptyList<Any>(), repository.getPendingSyncs())
    }

    @Test
    fun resetDeletesTodaysCompletionAndRefusesAnOpenTask() = runBlocking {
        val repository = repository(online = false)
        repository.complete(4)

        assertTrue(repository.resetTask(4).isSuccess)
        assertEquals(emptyList<Any>(), repository.getTodayCompletions().first())
        // The first reset removed today's completion, so a second reset fails with a Result that
        // carries this message.
        assertEquals("Task is not completed", repository.resetTask(4).exceptionOrNull()?.message)
    }

    @Test
    fun activeListsComeFromTheCacheThenFromTheServerWhichIsStored() = runBlocking {
        val repository = repository(online = true)
        // toList collects until the flow completes, so each list flow ends after two emissions:
        // six cached tasks, then the server's two.
        val emitted = repository.getActiveTasks().toList()
        assertEquals(listOf(6, 2), emitted.map { it.size })
        assertEquals(listOf("Mop Aisle 3", "Fix Door"), emitted[1].map { it.title })
        assertEquals(listOf(listOf("Demo Employee", "Test User"), listOf("Ana Lima")),
            repository.getActiveEmployees().toList().map { list -> list.map { it.name } })
        // The server's tasks are stored locally, so a new flow's first emission already holds
        // them.
        assertTrue(repository.getActiveTasks().first().any { it.title == "Fix Door" })
    }

    @Test
    fun completionIsPostedAndSyncedOrKeptPendingWhenTheServerFails() = runBlocking {
        val repository = repository(online = true)
        repository.complete(2)

        val posted = backend.requests("POST", "/api/completions").single().body.readUtf8()
        // Each field is checked on its own, so the order of the JSON fields does not matter.
        listOf("\"taskId\":2", "\"userId\":2", "\"completedByName\":\"Test User\"", "\"timeSpent\":12",
            "\"notes\":\"Mopped twice\"", "\"bonusClaimed\":1", "\"bonusAmount\":5.0")
            .forEach { assertTrue(posted, posted.contains(it)) }
        assertEquals(emptyList<Any>(), repository.getPendingSyncs())

        // With the server failing, completeTask still reports success and the completion stays
        // pending.
        backend.failWith = 500
        assertTrue(repository.complete(3).isSuccess)
        assertEquals(listOf(3), repository.getPendingSyncs().map { it.taskId })
    }

    @Test
    fun resetAlsoDeletesTheCompletionOnTheServer() = runBlocking {
        val repository = repository(online = true)
        backend.completions += FakeBackend.completion(1, 102, "Ana Lima")
        // Stored here as row 1, on the server as completion 2
        repository.complete(5)

        // The DELETE targets the server's id 2, not local row 1, and the other completion, for
        // task 102, survives.
        assertTrue(repository.resetTask(5).isSuccess)
        assertEquals(1, backend.requests("DELETE", "/api/completions/2").size)
        assertEquals(listOf(102), backend.completions.map { it["taskId"] })
    }

    @Test
    fun refreshReplacesTasksEmployeesAndCompletionsAndNeedsANetwork() = runBlocking {
        val repository = repository(online = true)
        repository.complete(1)
        // Task 1's completion was synced, and clearing the server leaves it with no server copy.
        backend.completions.clear()
        // Another tablet's completion 2 on the server, and this one's row 2, which never reached it, is kept
        backend.completions += FakeBackend.completion(2, 102, "Ana Lima")
        backend.failWith = 500
        repository.complete(2)
        backend.failWith = null

        // After the refresh, today's completions are the server's plus the unsent local one; task
        // 1's completion, which is missing from the server, is gone.
        assertTrue(repository.refreshFromServer().isSuccess)
        assertEquals(listOf(2 to "Test User", 102 to "Ana Lima"),
            repository.getTodayCompletions().first().map { it.taskId to it.employeeName }.sortedBy { it.first })
        // Six seeded tasks plus the server's two make eight.
        assertEquals(8, repository.getActiveTasks().first().size)
        assertTrue(repository.getActiveEmployees().first().any { it.name == "Ana Lima" })

        KioskHost.prepare(backend.reset().url, online = false)
        // A fresh repository built while offline fails the refresh with this message.
        assertEquals("No internet connection",
            KioskRepository(KioskHost.app).refreshFromServer().exceptionOrNull()?.message)
    }
}
