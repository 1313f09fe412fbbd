/*
 * Screen states for the task list: loading, empty, an error wrapping a TaskError, or tasks with
 * open and done counts.
 */
package com.dorrara.kiosk.ui

import com.dorrara.kiosk.models.Task

sealed class UiState {
    object Loading : UiState()
    data class Success(
        val tasks: List<Task>,
        val openCount: Int,
        val doneCount: Int
    ) : UiState()
    data class Error(val error: TaskError) : UiState()
    object Empty : UiState()
}
