package com.dorrara.kiosk

import com.dorrara.kiosk.database.TaskEntity

/**
 * Comparator for observeCompletions flow: sort alphabetically within same completion status.
 */
class ObserveCompletionsTitleComparator(
    private val comparator: Comparator<TaskEntity>
) : Comparator<TaskEntity> {
    override fun compare(a: TaskEntity, b: TaskEntity): Int {
        val cmp = comparator.compare(a, b)
        return if (cmp != 0) {
            cmp
        } else {
            // Reached only on equal completion status; titles compare case-insensitively, so
            // "apple" precedes "Banana".
            a.title.lowercase().compareTo(b.title.lowercase())
        }
    }
}
