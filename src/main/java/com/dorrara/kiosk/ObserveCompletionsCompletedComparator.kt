/*
 * Ranks tasks whose id is in completedToday after those that are not, returning 0 when both share
 * a status so a wrapping comparator can break the tie.
 */
package com.dorrara.kiosk

import com.dorrara.kiosk.database.TaskEntity

/**
 * Comparator for observeCompletions flow: prioritize incomplete tasks.
 */
class ObserveCompletionsCompletedComparator(
    private val activity: MainActivity
) : Comparator<TaskEntity> {
    override fun compare(a: TaskEntity, b: TaskEntity): Int {
        val aCompleted = if (activity.completedToday.contains(a.id)) 1 else 0
        val bCompleted = if (activity.completedToday.contains(b.id)) 1 else 0
        // For example, an incomplete a against a completed b gives 0.compareTo(1), which is -1, so
        // a comes first.
        return aCompleted.compareTo(bCompleted)
    }
}
