/*
 * Holds one completion as the server returns it and converts it either to the app's Completion
 * model or to a CompletionEntity row for local storage.
 */
package com.dorrara.kiosk.api

import com.dorrara.kiosk.database.CompletionEntity
import com.dorrara.kiosk.models.Completion

/**
 * completedAt is kept exactly as the server's string, with no parsing.
 */
data class CompletionResponse(
    val id: Int,
    val taskId: Int,
    val userId: Int?,
    val completedByName: String,
    val completedAt: String,
    val timeSpent: Int?,
    val notes: String?,
    val bonusClaimed: Int,
    val bonusAmount: Double?
) {
    /**
     * Copies every field by name without change, so a null userId stays null in the model.
     */
    fun toModel() = Completion(
        id = id,
        taskId = taskId,
        userId = userId,
        completedByName = completedByName,
        completedAt = completedAt,
        timeSpent = timeSpent,
        notes = notes,
        bonusClaimed = bonusClaimed,
        bonusAmount = bonusAmount
    )

    /**
     * The server already has it, so it is stored as synced; a missing userId is stored as 0.
     */
    fun toEntity() = CompletionEntity(
        id, taskId, userId ?: 0, completedByName, completedAt, timeSpent, notes, bonusClaimed,
        bonusAmount, syncPending = 0
    )
}
