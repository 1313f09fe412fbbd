/*
 * Runs one background sync pass for SyncScheduler. Unless sync_enabled is false in kiosk_settings,
 * it uploads each locally pending task completion to the server, marks the ones that went through,
 * then refreshes local data from the server via the repository. A failed single upload or a failed
 * refresh is logged and the pass still ends in success; only an exception escaping the outer block
 * asks WorkManager to retry with the scheduled backoff.
 */
package com.dorrara.kiosk.sync

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.dorrara.kiosk.api.ApiService
import com.dorrara.kiosk.api.CompletionRequest
import com.dorrara.kiosk.api.RetrofitClient
import com.dorrara.kiosk.repository.KioskRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SyncWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {
    
    private val repository = KioskRepository(context)
    private val apiService: ApiService = RetrofitClient.apiService
    
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            val prefs = applicationContext.getSharedPreferences("kiosk_settings", Context.MODE_PRIVATE)
            val isSyncEnabled = prefs.getBoolean("sync_enabled", true)
            
            if (!isSyncEnabled) {
                // Disabled sync counts as success, so WorkManager neither retries nor backs off.
                return@withContext Result.success()
            }

            Log.d("SyncWorker", "Starting background sync...")
            
            // 1. Try to sync pending completions
            val pendingSyncs = repository.getPendingSyncs()
            Log.d("SyncWorker", "Found ${pendingSyncs.size} pending completions to sync")
            
            pendingSyncs.forEach { pending ->
                try {
                    val request = CompletionRequest(
                        taskId = pending.taskId,
                        userId = pending.employeeId,
                        completedByName = pending.employeeName,
                        notes = pending.notes,
                        timeSpent = pending.timeSpent,
                        bonusClaimed = pending.bonusClaimed,
                        bonusAmount = pending.bonusAmount
                    )
                    
                    apiService.submitCompletion(request)
                    Log.d("SyncWorker", "Synced completion for task ${pending.taskId}")
                    // A completion is marked only after submitCompletion returns without throwing;
                    // a failed upload leaves it unmarked.
                    repository.markCompletionSynced(pending.id)
                    
                } catch (e: Exception) {
                    // Catching each item separately keeps one failed upload from stopping the
                    // remaining uploads or the refresh below.
                    Log.e("SyncWorker", "Failed to sync completion: ${e.message}", e)
                }
            }
            
            // 2. Download fresh data from server
            Log.d("SyncWorker", "Downloading fresh data from server...")
            val refreshResult = repository.refreshFromServer()
            // A failure reported in the returned Result is only logged, and the pass still ends in
            // success.
            if (refreshResult.isSuccess) {
                Log.d("SyncWorker", "Successfully refreshed data from server")
            } else {
                Log.e("SyncWorker", "Failed to refresh: ${refreshResult.exceptionOrNull()?.message}")
            }
            
            Result.success()
        } catch (e: Exception) {
            e.printStackTrace()
            // Reached by exceptions thrown outside the per-item catch, such as one from
            // getPendingSyncs.
            Result.retry()
        }
    }
    
}
