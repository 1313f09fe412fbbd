/*
 * Schedules background runs of SyncWorker through WorkManager. It offers three things: a repeating
 * job under one unique name, with its interval taken from the kiosk_settings preferences; a
 * one-off run on demand; and cancellation of the repeating job. Calling schedulePeriodicSync again
 * replaces the existing repeating job, which is how changed settings take effect.
 */
package com.dorrara.kiosk.sync

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

object SyncScheduler {
    
    private const val SYNC_WORK_NAME = "KioskBackgroundSync"
    
    fun schedulePeriodicSync(context: Context) {
        val prefs = context.getSharedPreferences("kiosk_settings", Context.MODE_PRIVATE)
        val isSseEnabled = prefs.getBoolean("sse_enabled", true)
        
        // Both branches read the same sync_interval key and only the default differs: with nothing
        // stored, SSE on gives 360 minutes and SSE off gives 5, while a stored 30 gives 30 either
        // way.
        val syncIntervalMinutes = if (isSseEnabled) {
            // With SSE enabled, periodic sync defaults to a slow 6-hour interval
            prefs.getInt("sync_interval", 360).toLong()
        } else {
            // If SSE is disabled, use user's chosen interval (default 5 mins)
            prefs.getInt("sync_interval", 5).toLong()
        }
        
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .setRequiresBatteryNotLow(true)
            .build()
            
        val syncRequest = PeriodicWorkRequestBuilder<SyncWorker>(
            syncIntervalMinutes, TimeUnit.MINUTES
        )
            .setConstraints(constraints)
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, syncIntervalMinutes, TimeUnit.MINUTES)
            .build()
            
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            SYNC_WORK_NAME,
            ExistingPeriodicWorkPolicy.REPLACE, // Replace any existing scheduled sync
            syncRequest
        )
    }
    
    fun syncNow(context: Context) {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
            
        val syncRequest = OneTimeWorkRequestBuilder<SyncWorker>()
            .setConstraints(constraints)
            .build()
            
        // This is plain rather than unique work, so cancelSync does not cancel it and repeated
        // calls can each queue their own run.
        WorkManager.getInstance(context).enqueue(syncRequest)
    }
    
    fun cancelSync(context: Context) {
        WorkManager.getInstance(context).cancelUniqueWork(SYNC_WORK_NAME)
    }
}
