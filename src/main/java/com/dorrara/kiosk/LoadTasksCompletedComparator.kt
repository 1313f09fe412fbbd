/*
 * Puts tasks whose id is not in the activity's completedToday set ahead of tasks that are, and
 * reports a tie (0) when both share the same status.
 */
package com.dorrara.kiosk

import com.dorrara.kiosk.database.TaskEntity

/**
 * Comparator for loadTasks flow: prioritize incomplete tasks.
 */
class LoadTasksCompletedComparator(
    private val activity: MainActivity
) : Comparator<TaskEntity> {
    override fun compare(a: TaskEntity, b: TaskEntity): Int {
        val aCompleted = if (activity.completedToday.contains(a.id)) 1 else 0
        val bCompleted = if (activity.completedToday.contains(b.id)) 1 else 0
        // Completed maps to 1, so an incomplete task sorts first: 0.compareTo(1) gives -1.
        return aCompleted.compareTo(bCompleted)
    }
}
