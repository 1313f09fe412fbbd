/*
 * One completion of the task with taskId; userId, timeSpent, notes and bonusAmount are nullable.
 */
package com.dorrara.kiosk.models

data class Completion(
    val id: Int,
    val taskId: Int,
    val userId: Int?,
    val completedByName: String,
    val completedAt: String,
    val timeSpent: Int?,
    val notes: String?,
    val bonusClaimed: Int,
    val bonusAmount: Double?
)
