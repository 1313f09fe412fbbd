/*
 * Carries one completion for submitCompletion; website and kioskToken take their defaults unless
 * the caller sets them.
 */
package com.dorrara.kiosk.api

data class CompletionRequest(
    val taskId: Int,
    val userId: Int,
    val completedByName: String,
    val notes: String?,
    val timeSpent: Int?,
    val bonusClaimed: Int,
    val bonusAmount: Double?,
    val website: String = "",
    val kioskToken: String = "YOUR_KIOSK_TOKEN"
)
