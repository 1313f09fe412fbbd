package com.dorrara.kiosk.repository

import com.dorrara.kiosk.api.ApiService
import com.dorrara.kiosk.api.CompletionRequest
import com.dorrara.kiosk.api.CompletionResponse
import com.dorrara.kiosk.api.RetrofitClient
import com.dorrara.kiosk.models.Task
import com.dorrara.kiosk.ui.TaskError
import java.io.IOException
import java.net.SocketTimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * The default can be swapped for another ApiService through the constructor.
 */
class TaskRepository(
    private val apiService: ApiService = RetrofitClient.apiService
) {
    /**
     * Fetch active tasks and determine completion status
     *
     * Logic:
     * 1. Fetch active tasks
     * 2. Fetch completions
     * 3. Extract completed task IDs from completions
     * 4. Mark tasks as completed if their ID is in the completed set
     * 5. Return all tasks with correct completion status
     */
    suspend fun getActiveTasks(): Result<List<Task>> = withContext(Dispatchers.IO) {
        try {
            // Fetch active tasks
            val taskResponses = apiService.getActiveTasks()

            // Fetch completions (optional - if not available, continue without it)
            val completionsList = try {
                // Any failure here is swallowed, so every task is shown as open instead of the
                // whole fetch failing.
                apiService.getCompletions()
            } catch (e: Exception) {
                // If completions endpoint fails, continue without it
                emptyList<CompletionResponse>()
            }
            // A set gives constant-time lookups below, and several completions for one task
            // collapse into a single ID.
            val completedTaskIds = completionsList.map { it.taskId }.toSet()

            android.util.Log.d("TaskRepository", "========== COMPLETION DATA ==========")
            android.util.Log.d("TaskRepository", "Total completions: ${completionsList.size}")
            android.util.Log.d("TaskRepository", "Completed task IDs: $completedTaskIds")

            // Map to Task models and determine if completed
            val tasks = taskResponses.map { taskResponse ->
                val isCompleted = completedTaskIds.contains(taskResponse.id)
                android.util.Log.d("TaskRepository", "Task ${taskResponse.id} '${taskResponse.title}': isCompleted = $isCompleted")
                // The copied flag replaces whatever completion state toModel produced, so the
                // completions list alone decides it.
                taskResponse.toModel().copy(isCompleted = isCompleted)
            }

            android.util.Log.d("TaskRepository", "Total tasks: ${tasks.size}, Completed: ${tasks.count { it.isCompleted }}, Open: ${tasks.count { !it.isCompleted }}")

            Result.success(tasks)
        } catch (e: Exception) {
            // Only failures from the active-task fetch or the mapping reach here; callers can turn
            // them into a TaskError with mapError.
            Result.failure(e)
        }
    }

    /**
     * Get completion records from API
     */
    suspend fun getCompletions(): Result<List<CompletionResponse>> = withContext(Dispatchers.IO) {
        try {
            val completions = apiService.getCompletions()
            Result.success(completions)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Submit a completion for a task
     */
    suspend fun completeTask(
        taskId: Int,
        employeeName: String
    ): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            // Construct completion request; website keeps its default
            val request = CompletionRequest(
                taskId = taskId,
                userId = 0,
                completedByName = employeeName,
                notes = null,
                timeSpent = null,
                bonusClaimed = 0,
                bonusAmount = null,
                kioskToken = "YOUR_KIOSK_API_TOKEN"
            )

            // Call the endpoint
            apiService.submitCompletion(request)
            // Success only means submitCompletion returned without throwing; no response is read.
            Result.success(Unit)

        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Map network exceptions to user-friendly errors
     */
    fun mapError(exception: Throwable): TaskError {
        // SocketTimeoutException is a subclass of IOException, so it must be checked first or
        // timeouts would be reported as NetworkError.
        return when (exception) {
            is SocketTimeoutException -> TaskError.TimeoutError
            is IOException -> TaskError.NetworkError
            is HttpException -> TaskError.ServerError(exception.code())
            else -> TaskError.UnknownError(exception.message ?: "An unexpected error occurred")
        }
    }
}
