/*
 * Rebuilds the completed-today set and the task-to-employee map from the latest completion list,
 * then re-sorts the current tasks so incomplete ones come first and refreshes the badges and the
 * adapter.
 */
package com.dorrara.kiosk

import com.dorrara.kiosk.database.CompletionEntity

/**
 * Handler for observeCompletions flow: updates completion state and re-sorts tasks.
 */
fun MainActivity.handleCompletions(completions: List<CompletionEntity>) {
    // Both collections are cleared so a task whose completion disappeared no longer counts as
    // done.
    completedToday.clear()
    completionMap.clear()
    completedToday.addAll(completions.map { it.taskId })
    // If two completions share a taskId, the later entry's employeeName overwrites the earlier
    // one.
    completions.forEach { completion ->
        completionMap[completion.taskId] = completion.employeeName
    }

    // Sort tasks: incomplete first, completed last
    val sortedTasks = tasks.sortedWith(
        ObserveCompletionsTitleComparator(
            ObserveCompletionsCompletedComparator(this)
        )
    )

    // sortedWith returns a new list, so tasks is refilled from it instead of being sorted in
    // place.
    tasks.clear()
    tasks.addAll(sortedTasks)

    if (tasks.isNotEmpty()) {
        updateTaskBadges(tasks)
    }
    taskAdapter.notifyDataSetChanged()
    debugLog("Completions updated: ${completions.size} tasks completed")
}
