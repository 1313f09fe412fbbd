/*
 * Deletes the single completions row whose id is bound to the placeholder, and deletes nothing
 * when no row matches.
 */
package com.dorrara.kiosk.database

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

internal class DeleteByIdStatement(
  __db: RoomDatabase,
) : SharedSQLiteStatement(__db) {
  public override fun createQuery(): String = "DELETE FROM completions WHERE id = ?"
}
