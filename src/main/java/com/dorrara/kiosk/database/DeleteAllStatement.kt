/*
 * Deletes every completions row, with no arguments to bind; deleteAll reuses this compiled
 * statement.
 */
package com.dorrara.kiosk.database

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

internal class DeleteAllStatement(
  __db: RoomDatabase,
) : SharedSQLiteStatement(__db) {
  public override fun createQuery(): String = "DELETE FROM completions"
}
