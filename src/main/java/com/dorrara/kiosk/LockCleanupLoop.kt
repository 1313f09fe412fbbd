/*
 * Loops until the calling coroutine is cancelled, having TaskLockManager drop expired locks after
 * each one-minute delay.
 */
package com.dorrara.kiosk

import com.dorrara.kiosk.sync.TaskLockManager
import kotlinx.coroutines.delay

suspend fun cleanupLocksPeriodically() {
        while (true) {
            delay(60000) // Every minute
            TaskLockManager.cleanupExpiredLocks()
        }
    }
