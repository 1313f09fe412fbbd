/*
 * Holds one task as Gson decodes it from the API's JSON, with SerializedName mapping the
 * snake_case keys onto these properties. toModel turns it into the app's Task, and toEntity into a
 * TaskEntity for local storage; the two read the same fields and neither calls the other.
 */
package com.dorrara.kiosk.api

import com.google.gson.annotations.SerializedName
import com.dorrara.kiosk.database.TaskEntity
import com.dorrara.kiosk.models.Task

data class TaskResponse(
    val id: Int,
    val title: String,
    val description: String?,
    val instructions: String?,
    val category: String?,
    val priority: String,
    @SerializedName("estimated_minutes") val estimatedMinutes: Int?,
    @SerializedName("is_active") val isActive: Int,
    @SerializedName("is_recurring") val isRecurring: Int?,
    @SerializedName("recurring_days") val recurringDays: String?,
    @SerializedName("recurrence_type") val recurrenceType: String?,
    @SerializedName("recurrence_interval") val recurrenceInterval: Int?,
    @SerializedName("has_bonus") val hasBonus: Int,
    @SerializedName("bonus_template_id") val bonusTemplateId: Int?,
    @SerializedName("bonus_amount") val bonusAmount: Double?,
    @SerializedName("bonus_message") val bonusMessage: String?,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("updated_at") val updatedAt: String
) {
    /**
     * Named arguments keep this copy independent of Task's parameter order; the recurrence fields
     * and bonusTemplateId are not passed on.
     */
    fun toModel(): Task {
        return Task(
            id = id,
            title = title,
            description = description,
            instructions = instructions,
            category = category,
            priority = priority,
            estimatedMinutes = estimatedMinutes,
            isActive = isActive,
            hasBonus = hasBonus,
            bonusAmount = bonusAmount,
            bonusMessage = bonusMessage,
            createdAt = createdAt,
            updatedAt = updatedAt
        )
    }

    /**
     * Arguments are positional, so they must follow TaskEntity's constructor order exactly;
     * neighbouring String? fields could be swapped and still compile.
     */
    fun toEntity() = TaskEntity(
        id, title, description, instructions, category, priority, estimatedMinutes, isActive,
        hasBonus, bonusAmount, bonusMessage, createdAt, updatedAt
    )
}
