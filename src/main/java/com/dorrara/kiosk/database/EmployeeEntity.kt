/*
 * Holds one row of the employees table, keyed by id, with isActive stored as an integer.
 */
package com.dorrara.kiosk.database

import androidx.room.PrimaryKey

data class EmployeeEntity(
    @PrimaryKey val id: Int,
    val name: String?,
    val email: String,
    val position: String?,
    val department: String?,
    val isActive: Int // 1 marks an active employee
)
