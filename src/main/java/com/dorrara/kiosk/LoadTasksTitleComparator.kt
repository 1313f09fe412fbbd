package com.dorrara.kiosk

import com.dorrara.kiosk.database.TaskEntity

/**
 * Comparator for loadTasks flow: sort alphabetically within same completion status.
 */
class LoadTasksTitleComparator(
    private val comparator: Comparator<TaskEntity>
) : Comparator<TaskEntity> {
    override fun compare(a: TaskEntity, b: TaskEntity): Int {
        val cmp = comparator.compare(a, b)
        return if (cmp != 0) {
            cmp
        } else {
            // Used only when completion status ties; lowercasing makes "apple" sort before
            // "Banana".
            a.title.lowercase().compareTo(b.title.lowercase())
        }
    }
}
