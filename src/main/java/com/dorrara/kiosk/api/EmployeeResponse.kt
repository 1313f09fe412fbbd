/*
 * Maps one server employee record to the app's Employee model or an EmployeeEntity row; Gson fills
 * isActive from the JSON key is_active.
 */
package com.dorrara.kiosk.api

import com.google.gson.annotations.SerializedName
import com.dorrara.kiosk.database.EmployeeEntity
import com.dorrara.kiosk.models.Employee

data class EmployeeResponse(
    val id: Int,
    val name: String?,
    val email: String,
    val position: String?,
    val department: String?,
    @SerializedName("is_active") val isActive: Int
) {
    fun toModel() = Employee(
        id = id,
        name = name,
        email = email,
        position = position,
        department = department,
        isActive = isActive
    )

    /**
     * Arguments are positional, so their order must match EmployeeEntity's constructor.
     */
    fun toEntity() = EmployeeEntity(id, name, email, position, department, isActive)
}
