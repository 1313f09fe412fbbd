/*
 * Replaces the activity's task list with freshly loaded tasks sorted incomplete-first and then by
 * case-insensitive title, refreshes the adapter, marks sync successful and switches between the
 * list and the empty layout.
 */
package com.dorrara.kiosk

import android.view.View
import com.dorrara.kiosk.database.TaskEntity

/**
 * Handler for loadTasks flow: processes loaded tasks, updates UI, and manages empty state.
 */
fun MainActivity.handleLoadedTasks(taskList: List<TaskEntity>) {
    debugLog("Received ${taskList.size} tasks from database")
    // Clearing first makes this a full replacement, so repeated loads do not duplicate entries.
    tasks.clear()

    // Sort tasks: incomplete first, completed last
    val sortedTasks = taskList.sortedWith(
        LoadTasksTitleComparator(
            LoadTasksCompletedComparator(this)
        )
    )

    tasks.addAll(sortedTasks)
    updateTaskBadges(taskList)
    taskAdapter.notifyDataSetChanged()

    binding.swipeRefresh.isRefreshing = false
    updateSyncStatus(MainActivity.SyncStatus.SUCCESS)

    // An empty result shows the empty layout instead of the list; the loading spinner is hidden in
    // both branches.
    if (taskList.isEmpty()) {
        debugLog("No tasks found - showing empty state")
        binding.loadingProgress.visibility = View.GONE
        binding.recyclerView.visibility = View.GONE
        binding.emptyLayout.visibility = View.VISIBLE
    } else {
        debugLog("Showing ${taskList.size} tasks")
        binding.loadingProgress.visibility = View.GONE
        binding.emptyLayout.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE
    }
}
