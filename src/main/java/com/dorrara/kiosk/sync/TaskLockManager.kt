package com.dorrara.kiosk.sync

import android.content.Context
import android.provider.Settings
import android.util.Log
import java.util.concurrent.ConcurrentHashMap

/**
 * Manages expiring task locks so a task is held by one device at a time
 */
object TaskLockManager {
    private const val TAG = "TaskLockManager"
    /**
     * 5 * 60 * 1000 = 300,000 ms.
     */
    private const val LOCK_EXPIRY_MS = 5 * 60 * 1000L // 5 minutes
    
    // In-memory lock registry (taskId -> TaskLock)
    private val locks = ConcurrentHashMap<Int, TaskLock>()
    
    /**
     * expiresAt is fixed at construction; building a new TaskLock with a fresh lockedAt is how a
     * lock is extended.
     */
    data class TaskLock(
        val taskId: Int,
        val deviceId: String,
        val lockedAt: Long,
        val expiresAt: Long = lockedAt + LOCK_EXPIRY_MS
    )
    
    /**
     * Try to acquire a lock for a task
     * @return true if lock acquired, false if already locked by another device
     */
    fun tryLock(taskId: Int, deviceId: String): Boolean {
        val now = System.currentTimeMillis()
        val existingLock = locks[taskId]
        
        // Check if lock exists and is still valid
        if (existingLock != null && existingLock.expiresAt > now) {
            if (existingLock.deviceId == deviceId) {
                // Same device - extend the lock
                Log.d(TAG, "\uD83D\uDD04 Extending lock for task $taskId")
                // Only lockedAt is passed, so expiry becomes now + 300,000 ms, not the old expiry
                // plus 5 minutes.
                locks[taskId] = TaskLock(taskId, deviceId, now)
                return true
            } else {
                // Different device - cannot acquire lock
                Log.w(TAG, "\u26A0\uFE0F Task $taskId is locked by another device")
                return false
            }
        }
        
        // Reached only for an expired lock, since a live one returned above.
        if (existingLock != null) {
            // Expired lock - replace it
            Log.d(TAG, "\u23F0 Lock for task $taskId has expired, acquiring new lock")
            // Replaced only if no other caller replaced it first
            return locks.replace(taskId, existingLock, TaskLock(taskId, deviceId, now))
        }
        
        // No lock - acquire new lock, unless another caller added one first
        Log.d(TAG, "\uD83D\uDD12 Acquired lock for task $taskId")
        return locks.putIfAbsent(taskId, TaskLock(taskId, deviceId, now)) == null
    }
    
    /**
     * Release a lock for a task
     */
    fun unlock(taskId: Int, deviceId: String) {
        val lock = locks[taskId]
        // Also matches an expired lock still in the map; with no lock, null never equals deviceId,
        // so it only warns.
        if (lock?.deviceId == deviceId) {
            locks.remove(taskId)
            Log.d(TAG, "\uD83D\uDD13 Released lock for task $taskId")
        } else {
            Log.w(TAG, "\u26A0\uFE0F Cannot unlock task $taskId - not owned by this device")
        }
    }
    
    /**
     * Check if a task is locked
     */
    fun isLocked(taskId: Int): Boolean {
        val lock = locks[taskId] ?: return false
        
        // Check if expired
        if (lock.expiresAt <= System.currentTimeMillis()) {
            // Reading an expired lock removes it, so these checks also prune the map. Only that
            // lock is removed: one renewed or taken again meanwhile stays.
            locks.remove(taskId, lock)
            return false
        }
        
        return true
    }
    
    /**
     * Check if a task is locked by another device
     */
    fun isLockedByOther(taskId: Int, deviceId: String): Boolean {
        val lock = locks[taskId] ?: return false
        
        // Check if expired
        if (lock.expiresAt <= System.currentTimeMillis()) {
            locks.remove(taskId, lock)
            return false
        }
        
        return lock.deviceId != deviceId
    }
    
    /**
     * Clean up expired locks
     */
    fun cleanupExpiredLocks() {
        val now = System.currentTimeMillis()
        // filter copies the map, so removing from locks while looping over these keys is allowed.
        val expiredLocks = locks.filter { it.value.expiresAt <= now }
        val expiredTaskIds = expiredLocks.keys
        
        expiredTaskIds.forEach { taskId ->
            // Only the expired lock: one renewed or taken again meanwhile stays
            locks.remove(taskId, expiredLocks.getValue(taskId))
            Log.d(TAG, "\uD83E\uDDF9 Cleaned up expired lock for task $taskId")
        }
        
        if (expiredTaskIds.isNotEmpty()) {
            Log.d(TAG, "\uD83E\uDDF9 Cleaned up ${expiredTaskIds.size} expired locks")
        }
    }
    
    /**
     * Get device ID
     */
    fun getDeviceId(context: Context): String {
        return Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )
    }
}
