/*
 * Request body for marking a task complete; only completedByName is required, and the other fields
 * default to null.
 */
package com.dorrara.kiosk.models

import com.google.gson.annotations.SerializedName

data class CompleteTaskRequest(
    @SerializedName("completedByName")
    val completedByName: String,
    @SerializedName("notes")
    val notes: String? = null,
    @SerializedName("photoUrl")
    val photoUrl: String? = null,
    @SerializedName("timeSpent")
    val timeSpent: Int? = null
)
