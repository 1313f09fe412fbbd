/*
 * Room DAO over the employees table: bulk replace or wipe, and active employees ordered by name,
 * as a Flow, as a list, or filtered by text.
 */
package com.dorrara.kiosk.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface EmployeeDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(employees: List<EmployeeEntity>)

    @Query("DELETE FROM employees")
    suspend fun deleteAll()

    @Query("SELECT * FROM employees WHERE isActive = 1 ORDER BY name")
    fun getAllActive(): Flow<List<EmployeeEntity>>

    @Query("SELECT * FROM employees WHERE isActive = 1 ORDER BY name")
    suspend fun getAllActiveList(): List<EmployeeEntity>

    /**
     * SQLite LIKE ignores ASCII case, an empty query matches every active row, and a null name or
     * position never matches through that column.
     */
    @Query("SELECT * FROM employees WHERE isActive = 1 AND (name LIKE '%' || :query || '%' OR email LIKE '%' || :query || '%' OR position LIKE '%' || :query || '%') ORDER BY name")
    suspend fun searchByName(query: String): List<EmployeeEntity>
}
