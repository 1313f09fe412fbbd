/*
 * Turns a CompletionEntity into one row of an INSERT OR REPLACE on completions; the base adapter
 * compiles the query once and calls bind for each entity it inserts. Placeholder 1 wraps id in
 * nullif, so id 0 becomes NULL and SQLite assigns a new id, while any other id replaces the row
 * with that id.
 */
package com.dorrara.kiosk.database

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement

internal class CompletionInsertionAdapter(
  __db: RoomDatabase,
) : EntityInsertionAdapter<CompletionEntity>(__db) {
  /**
   * The placeholder order must match the column list order, from id at 1 to syncedAt at 11.
   */
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `completions` (`id`,`taskId`,`employeeId`,`employeeName`,`completedAt`,`timeSpent`,`notes`,`bonusClaimed`,`bonusAmount`,`syncPending`,`syncedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SupportSQLiteStatement, entity: CompletionEntity) {
    statement.bindLong(1, entity.id.toLong())
    statement.bindLong(2, entity.taskId.toLong())
    statement.bindLong(3, entity.employeeId.toLong())
    statement.bindString(4, entity.employeeName)
    statement.bindString(5, entity.completedAt)
    val _tmpTimeSpent: Int? = entity.timeSpent
    // Null fields are bound as SQL NULL, which is how the readers' isNull checks get null back.
    if (_tmpTimeSpent == null) {
      statement.bindNull(6)
    } else {
      statement.bindLong(6, _tmpTimeSpent.toLong())
    }
    val _tmpNotes: String? = entity.notes
    if (_tmpNotes == null) {
      statement.bindNull(7)
    } else {
      statement.bindString(7, _tmpNotes)
    }
    statement.bindLong(8, entity.bonusClaimed.toLong())
    val _tmpBonusAmount: Double? = entity.bonusAmount
    if (_tmpBonusAmount == null) {
      statement.bindNull(9)
    } else {
      statement.bindDouble(9, _tmpBonusAmount)
    }
    statement.bindLong(10, entity.syncPending.toLong())
    val _tmpSyncedAt: String? = entity.syncedAt
    if (_tmpSyncedAt == null) {
      statement.bindNull(11)
    } else {
      statement.bindString(11, _tmpSyncedAt)
    }
  }
}
