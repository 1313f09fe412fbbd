package com.dorrara.kiosk.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A row of the `tasks` table, in the column order that TaskDao_Impl reads and binds.
 */
@Entity(tableName = "tasks")
data class TaskEntity(
    @PrimaryKey val id: Int,
    val title: String,
    val description: String?,
    val instructions: String?,
    val category: String?,
    val priority: String,
    val estimatedMinutes: Int?,
    val isActive: Int,
    val hasBonus: Int,
    val bonusAmount: Double?,
    val bonusMessage: String?,
    val createdAt: String,
    val updatedAt: String
)
