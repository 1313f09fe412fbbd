package com.dorrara.kiosk.repository

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import com.dorrara.kiosk.api.ApiService
import com.dorrara.kiosk.api.CompletionRequest
import com.dorrara.kiosk.api.RetrofitClient
import com.dorrara.kiosk.database.AppDatabase
import com.dorrara.kiosk.database.CompletionEntity
import com.dorrara.kiosk.database.EmployeeEntity
import com.dorrara.kiosk.database.TaskEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Repository that combines local database (offline) with API (sync)
 * Implements offline-first pattern
 */
class KioskRepository(context: Context) {
    
    private val database = AppDatabase.getDatabase(context)
    // The saved Sync URL is read before the first request
    init { RetrofitClient.loadSyncUrl(context) }
    private val apiService = RetrofitClient.apiService
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val prefs: SharedPreferences = context.getSharedPreferences("kiosk_settings", Context.MODE_PRIVATE)
    
    /**
     * Check if device has internet connection
     */
    private fun isOnline(): Boolean {
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        // This only means the network claims internet access; it is not proof the server can be
        // reached, so the API calls below still need their own try/catch.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
    
    /**
     * Check if cloud sync is enabled in settings
     */
    private fun isSyncEnabled(): Boolean {
        // Sync is on by default: a device that never saved this setting still talks to the server.
        return prefs.getBoolean("sync_enabled", true)
    }
    
    /**
     * Get active tasks (cache-first, then sync if online)
     */
    fun getActiveTasks(): Flow<List<TaskEntity>> = flow {
        // Get from cache immediately
        val cachedTasks = database.taskDao().getActiveTasksList()
        // The cached list is emitted first, so a collector sees up to two lists. When offline,
        // sync is disabled, or the fetch fails, the cached one is the only list emitted.
        emit(cachedTasks)
        
        // If online and sync enabled, fetch fresh data
        if (isSyncEnabled() && isOnline()) {
            try {
                val freshTasks = apiService.getActiveTasks()
                val entities = freshTasks.map { it.toEntity() }
                
                // Update cache
                database.taskDao().insertAll(entities)
                
                // Emit fresh data
                emit(entities)
            } catch (e: Exception) {
                // The error is logged and swallowed, so the flow still completes normally after
                // the cached emission.
                Log.e("KioskRepository", "Failed to sync tasks", e)
            }
        }
    }
    
    /**
     * Get active employees (cache-first, then sync if online)
     */
    fun getActiveEmployees(): Flow<List<EmployeeEntity>> = flow {
        // Get from cache immediately
        val cachedEmployees = database.employeeDao().getAllActiveList()
        emit(cachedEmployees)
        
        // If online and sync enabled, fetch fresh data
        if (isSyncEnabled() && isOnline()) {
            try {
                val freshEmployees = apiService.getEmployees()
                val entities = freshEmployees.map { it.toEntity() }
                
                // Update cache
                database.employeeDao().insertAll(entities)
                
                // Emit fresh data
                emit(entities)
            } catch (e: Exception) {
                Log.e("KioskRepository", "Failed to sync employees", e)
            }
        }
    }
    
    /**
     * Submit task completion (save locally immediately, sync if online)
     */
    suspend fun completeTask(
        taskId: Int,
        employeeId: Int,
        employeeName: String,
        timeSpent: Int?,
        notes: String?,
        bonusClaimed: Int,
        bonusAmount: Double?
    ): Result<Unit> {
        return try {
            // Create completion entry locally with timezone
            // ISO-8601 UTC timestamp
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val completedAt = sdf.format(Date())
            
            val completion = CompletionEntity(
                taskId = taskId,
                employeeId = employeeId,
                employeeName = employeeName,
                completedAt = completedAt,
                timeSpent = timeSpent,
                notes = notes,
                bonusClaimed = bonusClaimed,
                bonusAmount = bonusAmount,
                syncPending = 1
            )
            
            // The local row is written before any network call, so the completion is kept even if
            // the submit fails. If this insert throws, the method returns failure.
            val completionId = database.completionDao().insert(completion).toInt()
            
            // Sync immediately if online and sync enabled
            if (isSyncEnabled() && isOnline()) {
                try {
                    val request = CompletionRequest(
                        taskId = taskId,
                        userId = employeeId,
                        completedByName = employeeName,
                        notes = notes,
                        timeSpent = timeSpent,
                        bonusClaimed = bonusClaimed,
                        bonusAmount = bonusAmount
                    )
                    
                    apiService.submitCompletion(request)
                    // This runs only when submitCompletion returns without throwing.
                    database.completionDao().markSynced(completionId, completedAt)
                } catch (e: Exception) {
                    // A server failure does not change the result. The method still returns
                    // success because the local row exists.
                    Log.e("KioskRepository", "Failed to sync completion", e)
                }
            }
            
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    /**
     * Check if task is completed today
     */
    suspend fun isTaskCompletedToday(taskId: Int): Boolean {
        val count = database.completionDao().isTaskCompletedToday(taskId)
        // The DAO returns a row count, so any number of matching completions counts as completed.
        return count > 0
    }
    
    /**
     * Get today's completions
     */
    fun getTodayCompletions(): Flow<List<CompletionEntity>> {
        return database.completionDao().getTodayCompletions()
    }
    
    /**
     * Get pending syncs
     */
    suspend fun getPendingSyncs(): List<CompletionEntity> {
        return database.completionDao().getPendingSync()
    }
    
    /**
     * Mark completion as synced
     */
    suspend fun markCompletionSynced(id: Int) {
        val sdf = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.US)
        sdf.timeZone = java.util.TimeZone.getTimeZone("UTC")
        val timestamp = sdf.format(java.util.Date())
        database.completionDao().markSynced(id, timestamp)
    }
    
    /**
     * Reset task (delete local completion)
     * Also deletes it from the server if online and sync is enabled
     */
    suspend fun resetTask(taskId: Int): Result<Unit> {
        return try {
            Log.d("KioskRepository", "🔄 Resetting task $taskId")
            
            // Always delete from local database first
            val completion = database.completionDao().getCompletionByTaskId(taskId)
            if (completion == null) {
                Log.w("KioskRepository", "⚠️ No completion found for task $taskId")
                // Returning here from inside try exits with a failure and skips both the local and
                // the server delete.
                return Result.failure(Exception("Task is not completed"))
            }
            
            val completionId = completion.id
            
            // Delete from local database
            database.completionDao().deleteById(completionId)
            Log.d("KioskRepository", "✅ Deleted completion $completionId from local DB")
            
            // Try to delete from server if online (non-blocking)
            if (isSyncEnabled() && isOnline()) {
                try {
                    // A completion made on this device has a local id, so the server's completion
                    // of this task by the same name on the same (UTC) day is looked up for its id
                    val serverId = apiService.getCompletions().find {
                        it.taskId == taskId && it.completedByName == completion.employeeName &&
                            it.completedAt.take(10) == completion.completedAt.take(10)
                    }?.id
                    if (serverId != null) {
                        apiService.deleteCompletion(serverId)
                        Log.d("KioskRepository", "✅ Deleted completion $serverId from server")
                    }
                } catch (e: Exception) {
                    Log.e("KioskRepository", "⚠️ Failed to delete from server (non-fatal)", e)
                    // Non-fatal - local deletion already succeeded
                }
            }
            
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e("KioskRepository", "❌ Reset task failed", e)
            Result.failure(e)
        }
    }
    
    /**
     * Force refresh from server (re-syncs tasks and employees, replaces the synced local
     * completions)
     * Returns Result.success if successful, Result.failure if offline or error
     */
    suspend fun refreshFromServer(): Result<Unit> {
        return try {
            // Only connectivity is checked here. The sync_enabled setting is not consulted, so a
            // manual refresh runs even when sync is off.
            if (!isOnline()) {
                return Result.failure(Exception("No internet connection"))
            }
            
            Log.d("KioskRepository", "🔄 Starting full sync from server...")
            
            // Fetch and sync tasks
            val tasks = apiService.getActiveTasks()
            // If the task or employee fetch throws, the outer catch returns failure before
            // completions are touched.
            database.taskDao().insertAll(tasks.map { it.toEntity() })
            Log.d("KioskRepository", "✅ Synced ${tasks.size} tasks")
            
            // Fetch and sync employees
            val employees = apiService.getEmployees()
            database.employeeDao().insertAll(employees.map { it.toEntity() })
            Log.d("KioskRepository", "✅ Synced ${employees.size} employees")
            
            // Fetch and sync ALL completions (not just today's)
            try {
                // The server list is fetched before local completions are cleared, so a failed
                // fetch leaves the local rows untouched.
                val completions = apiService.getCompletions()
                Log.d("KioskRepository", "📥 Received ${completions.size} completions from server")
                
                // Clear old completions first to ensure fresh data; the pending ones are added
                // back below, under new local ids, so no server completion replaces them
                val pending = database.completionDao().getPendingSync()
                database.completionDao().deleteAll()
                Log.d("KioskRepository", "🗑️ Cleared old completions from local database")
                
                // Insert fresh completions from server
                val completionEntities = completions.map { it.toEntity() }
                database.completionDao().insertAll(completionEntities)
                database.completionDao().insertAll(pending.map { it.copy(id = 0) })
                Log.d("KioskRepository", "✅ Synced ${completionEntities.size} fresh completions to SQLite")
                
                // Verify what we have locally
                val todayCount = database.completionDao().getTodayCompletionsCount()
                Log.d("KioskRepository", "📊 Today's completions in DB: $todayCount")
            } catch (e: Exception) {
                // A completions failure still lets the method return success, since tasks and
                // employees were already written.
                Log.e("KioskRepository", "⚠️ Failed to sync completions (non-fatal)", e)
                // Non-fatal - tasks and employees still synced
            }
            
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e("KioskRepository", "❌ Sync failed", e)
            Result.failure(e)
        }
    }
}
