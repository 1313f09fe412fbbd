/*
 * Immutable employee record with nullable name, position and department, and an Int activity flag.
 */
package com.dorrara.kiosk.models

data class Employee(
    val id: Int,
    val name: String?,
    val email: String,
    val position: String?,
    val department: String?,
    val isActive: Int
)
