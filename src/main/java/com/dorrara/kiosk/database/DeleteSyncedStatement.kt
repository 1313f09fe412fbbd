/*
 * Deletes only completions rows marked synced (syncPending = 0) and leaves pending rows for a
 * later upload.
 */
package com.dorrara.kiosk.database

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

internal class DeleteSyncedStatement(
  __db: RoomDatabase,
) : SharedSQLiteStatement(__db) {
  public override fun createQuery(): String = "DELETE FROM completions WHERE syncPending = 0"
}
