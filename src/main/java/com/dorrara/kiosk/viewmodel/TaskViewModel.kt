package com.dorrara.kiosk.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrara.kiosk.models.Task
import com.dorrara.kiosk.repository.TaskRepository
import com.dorrara.kiosk.ui.UiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel for task management
 * Exposes StateFlow for UI to observe
 * Delegates data operations to repository
 */
class TaskViewModel(
    private val repository: TaskRepository = TaskRepository()
) : ViewModel() {

    private val _uiState = MutableStateFlow<UiState>(UiState.Loading)
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    private var cachedTasks: List<Task> = emptyList()

    fun getCachedTasks(): List<Task> = cachedTasks

    /**
     * Fetching starts as soon as the ViewModel is created, so no explicit first call is needed.
     */
    init {
        loadTasks()
    }

    /**
     * Load active tasks from API via repository
     * Updates state to Success, Empty, or Error based on result
     */
    fun loadTasks() {
        Log.d("TaskViewModel", "\ud83d\udd04 loadTasks() called - fetching from API")
        viewModelScope.launch {
            // Set loading state
            _uiState.value = UiState.Loading

            // Call repository (returns Result<List<Task>>)
            val result = repository.getActiveTasks()

            result.onSuccess { tasks ->
                // Sort tasks: uncompleted first, then by priority (critical > high > medium > low)
                val sortedTasks = tasks.sortedWith(
                    compareBy<Task> { it.isCompleted }
                        .thenBy {
                            // Matching ignores case; any unrecognised priority ranks after "low".
                            when(it.priority.lowercase()) {
                                "critical" -> 0
                                "high" -> 1
                                "medium" -> 2
                                "low" -> 3
                                else -> 4
                            }
                        }
                )

                cachedTasks = sortedTasks
                val openCount = sortedTasks.count { !it.isCompleted }
                val doneCount = sortedTasks.count { it.isCompleted }

                Log.d("TaskViewModel", "\u2705 Tasks loaded: ${sortedTasks.size} total, $openCount open, $doneCount done (sorted by priority)")

                _uiState.value = if (sortedTasks.isEmpty()) {
                    UiState.Empty
                } else {
                    UiState.Success(sortedTasks, openCount, doneCount)
                }
            }

            // cachedTasks is left unchanged here, so getCachedTasks() still returns the last
            // successful list.
            result.onFailure { exception ->
                Log.e("TaskViewModel", "\u274c Failed to load tasks: ${exception.message}")
                _uiState.value = UiState.Error(repository.mapError(exception))
            }
        }
    }

    /**
     * Complete a task via repository
     * @param taskId Task ID to complete
     * @param employeeName Name of employee completing the task
     */
    fun completeTask(taskId: Int, employeeName: String) {
        viewModelScope.launch {
            // Call repository (returns Result<Unit>)
            val result = repository.completeTask(taskId, employeeName)

            // The reload first sets Loading, then fetches and re-sorts the full list from the
            // repository.
            result.onSuccess {
                // Reload tasks to reflect changes
                loadTasks()
            }

            // A failure replaces the whole list state with Error, not just this task.
            result.onFailure { exception ->
                _uiState.value = UiState.Error(repository.mapError(exception))
            }
        }
    }

    /**
     * Retry loading tasks after an error
     */
    fun retry() {
        loadTasks()
    }

    /**
     * Update a single task's data in the cache and refresh UI
     */
    fun updateSingleTask(updatedTask: Task) {
        Log.d("TaskViewModel", "\ud83d\udd04 Updating single task: ${updatedTask.id} - ${updatedTask.title}")

        // Update task in cached list
        val updatedTasks = cachedTasks.map { task ->
            if (task.id == updatedTask.id) updatedTask else task
        }
        cachedTasks = updatedTasks

        // Get new counts for open/done sections
        val openCount = cachedTasks.count { !it.isCompleted }
        val doneCount = cachedTasks.count { it.isCompleted }

        // Update UI state
        _uiState.value = if (cachedTasks.isEmpty()) {
            UiState.Empty
        } else {
            UiState.Success(
                tasks = cachedTasks,
                openCount = openCount,
                doneCount = doneCount
            )
        }

        Log.d("TaskViewModel", "\u2705 Task updated in cache: $openCount open, $doneCount done")
    }

    /**
     * Optimistically mark a task as completed in the UI
     * before the server confirms
     */
    fun optimisticallyCompleteTask(taskId: Int, employeeName: String) {
        // employeeName is used only in this log; the cached task is not given it.
        Log.d("TaskViewModel", "\u26a1 OPTIMISTIC: Marking task $taskId as completed by $employeeName")

        // Update task in cached list to mark as completed
        val updatedTasks = cachedTasks.map { task ->
            if (task.id == taskId) {
                // Only isCompleted changes and the list is not re-sorted, so the task keeps its
                // slot until the next loadTasks() reorders it. An unknown taskId leaves the list
                // unchanged, but Success is still emitted.
                task.copy(
                    isCompleted = true
                )
            } else {
                task
            }
        }
        cachedTasks = updatedTasks

        // Get new counts
        val openCount = cachedTasks.count { !it.isCompleted }
        val doneCount = cachedTasks.count { it.isCompleted }

        // Update UI state immediately
        _uiState.value = UiState.Success(
            tasks = cachedTasks,
            openCount = openCount,
            doneCount = doneCount
        )

        Log.d("TaskViewModel", "\u26a1 OPTIMISTIC UPDATE APPLIED: $openCount open, $doneCount done")
    }

    /**
     * Add a new task to the cache if it isn't there yet
     */
    fun addTask(newTask: Task) {
        Log.d("TaskViewModel", "\u2795 Adding new task: ${newTask.id} - ${newTask.title}")

        // Check if task already exists
        if (cachedTasks.none { it.id == newTask.id }) {
            // Appended at the end without sorting, so its priority does not move it until the next
            // full load.
            cachedTasks = cachedTasks + newTask

            val openCount = cachedTasks.count { !it.isCompleted }
            val doneCount = cachedTasks.count { it.isCompleted }

            _uiState.value = UiState.Success(
                tasks = cachedTasks,
                openCount = openCount,
                doneCount = doneCount
            )

            Log.d("TaskViewModel", "\u2705 Task added to cache: $openCount open, $doneCount done")
        } else {
            Log.d("TaskViewModel", "Task ${newTask.id} already exists in cache, skipping")
        }
    }

    /**
     * Remove a task from the list
     */
    fun removeTask(taskId: Int) {
        Log.d("TaskViewModel", "\u2796 Removing task: $taskId")

        cachedTasks = cachedTasks.filter { it.id != taskId }

        val openCount = cachedTasks.count { !it.isCompleted }
        val doneCount = cachedTasks.count { it.isCompleted }

        _uiState.value = if (cachedTasks.isEmpty()) {
            UiState.Empty
        } else {
            UiState.Success(
                tasks = cachedTasks,
                openCount = openCount,
                doneCount = doneCount
            )
        }

        Log.d("TaskViewModel", "\u2705 Task removed from cache: $openCount open, $doneCount done")
    }
}
