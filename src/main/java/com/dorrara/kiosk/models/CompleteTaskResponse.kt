/*
 * Server's reply after a completion; completionId is nullable.
 */
package com.dorrara.kiosk.models

import com.google.gson.annotations.SerializedName

data class CompleteTaskResponse(
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("completionId")
    val completionId: Int?
)
