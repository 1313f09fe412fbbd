/*
 * Room DAO over the completions table: writes arrive as inserts, sync marks and deletes, and reads
 * return either pending rows or today's rows. Today's list is a Flow that re-queries whenever the
 * table changes.
 */
package com.dorrara.kiosk.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface CompletionDao {
    /**
     * Returns the id of the written row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(completion: CompletionEntity): Long

    /**
     * REPLACE deletes any row with the same id before inserting, so a list carrying existing ids
     * overwrites the earlier copies.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(completions: List<CompletionEntity>)

    @Query("UPDATE completions SET syncPending = 0, syncedAt = :syncedAt WHERE id = :id")
    suspend fun markSynced(id: Int, syncedAt: String)

    @Query("DELETE FROM completions WHERE id = :id")
    suspend fun deleteById(id: Int)

    @Query("DELETE FROM completions WHERE syncPending = 0")
    suspend fun deleteSynced()

    @Query("DELETE FROM completions")
    suspend fun deleteAll()

    @Query("SELECT * FROM completions WHERE syncPending = 1 ORDER BY completedAt")
    suspend fun getPendingSync(): List<CompletionEntity>

    /**
     * DATE('now') is the UTC date, so today rolls over at UTC midnight; a completedAt that
     * SQLite's DATE cannot parse gives NULL and never counts as today.
     */
    @Query("SELECT * FROM completions WHERE DATE(completedAt) = DATE('now') ORDER BY completedAt DESC")
    fun getTodayCompletions(): Flow<List<CompletionEntity>>

    @Query("SELECT COUNT(*) FROM completions WHERE DATE(completedAt) = DATE('now')")
    suspend fun getTodayCompletionsCount(): Int

    /**
     * A count of today's completions of the task, not a boolean.
     */
    @Query("SELECT COUNT(*) FROM completions WHERE taskId = :taskId AND DATE(completedAt) = DATE('now')")
    suspend fun isTaskCompletedToday(taskId: Int): Int

    @Query("SELECT * FROM completions WHERE taskId = :taskId AND DATE(completedAt) = DATE('now') LIMIT 1")
    suspend fun getCompletionByTaskId(taskId: Int): CompletionEntity?
}
