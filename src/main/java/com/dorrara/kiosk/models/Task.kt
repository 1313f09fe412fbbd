/*
 * Immutable task record whose isActive and hasBonus flags are Ints, while isCompleted is a
 * Boolean.
 */
package com.dorrara.kiosk.models

/**
 * isCompleted is the only property with a default, false, so callers may omit it; bonus amount and
 * message may be null.
 */
data class Task(
    val id: Int,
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
    val updatedAt: String,
    val isCompleted: Boolean = false
)
