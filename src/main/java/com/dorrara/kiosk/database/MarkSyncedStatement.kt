/*
 * Clears one row's pending flag and stamps syncedAt: placeholder 1 takes the syncedAt text and
 * placeholder 2 takes the row id.
 */
package com.dorrara.kiosk.database

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

internal class MarkSyncedStatement(
  __db: RoomDatabase,
) : SharedSQLiteStatement(__db) {
  public override fun createQuery(): String =
      "UPDATE completions SET syncPending = 0, syncedAt = ? WHERE id = ?"
}
