/*
 * Checks TaskLockManager's ownership of one task id: the owning tablet may lock it again, another
 * tablet is refused and cannot unlock it, and once the owner unlocks, any tablet may lock.
 */
package com.dorrara.kiosk.sync

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TaskLockManagerTest {
    @Test
    fun aLockBelongsToOneTabletUntilThatTabletReleasesIt() {
        assertTrue(TaskLockManager.tryLock(7, "tablet-a"))
        assertTrue(TaskLockManager.tryLock(7, "tablet-a"))
        assertFalse(TaskLockManager.tryLock(7, "tablet-b"))
        TaskLockManager.unlock(7, "tablet-b")
        assertTrue(TaskLockManager.isLockedByOther(7, "tablet-b"))
        TaskLockManager.unlock(7, "tablet-a")
        assertFalse(TaskLockManager.isLocked(7))
        assertTrue(TaskLockManager.tryLock(7, "tablet-b"))
    }
}
