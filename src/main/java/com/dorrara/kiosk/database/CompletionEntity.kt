package com.dorrara.kiosk.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A row of the `completions` table, in the column order that CompletionDao_Impl reads and binds.
 * An id of 0 is a new row (the insert's nullif lets SQLite pick the id). syncPending is 1 until
 * the server has the completion.
 */
@Entity(tableName = "completions")
data class CompletionEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val taskId: Int,
    val employeeId: Int,
    val employeeName: String,
    val completedAt: String,
    val timeSpent: Int?,
    val notes: String?,
    val bonusClaimed: Int,
    val bonusAmount: Double?,
    val syncPending: Int,
    val syncedAt: String? = null
)
