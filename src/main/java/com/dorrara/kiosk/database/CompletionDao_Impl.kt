/*
 * Stores and reads task completion records in the completions table on a RoomDatabase, and tracks
 * whether each record still needs syncing. Writes go through CoroutinesRoom.execute, and each one
 * runs inside its own explicit transaction that commits only if the statement did not throw.
 * One-shot reads use a cancellable execute, while getTodayCompletions returns a Flow that runs its
 * query again whenever the table changes. The sync lifecycle follows from the SQL: a row with
 * syncPending = 1 is returned by getPendingSync, markSynced sets the flag to 0 and stamps
 * syncedAt, and deleteSynced then removes rows with a flag of 0. The insertion adapter and the
 * four shared statements are built once in init and reused by every call.
 */
package com.dorrara.kiosk.database

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.RoomSQLiteQuery.acquire
import androidx.room.SharedSQLiteStatement
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class CompletionDao_Impl(
  __db: RoomDatabase,
) : CompletionDao {
  /**
   * Every write, query and helper below runs against this database.
   */
  private val __db: RoomDatabase

  /**
   * Used by both insert and insertAll, and it issues INSERT OR REPLACE, so an entity whose nonzero
   * id already exists overwrites that row.
   */
  private val __insertionAdapterOfCompletionEntity: EntityInsertionAdapter<CompletionEntity>

  /**
   * Each shared statement is compiled once; every acquire() below is paired with a release() in a
   * finally block so the statement can be reused after an exception.
   */
  private val __preparedStmtOfMarkSynced: SharedSQLiteStatement

  private val __preparedStmtOfDeleteById: SharedSQLiteStatement

  private val __preparedStmtOfDeleteSynced: SharedSQLiteStatement

  private val __preparedStmtOfDeleteAll: SharedSQLiteStatement
  /**
   * Every helper receives the same database, so statements executed through them take part in the
   * transactions begun on __db here.
   */
  init {
    this.__db = __db
    this.__insertionAdapterOfCompletionEntity = CompletionInsertionAdapter(__db)
    this.__preparedStmtOfMarkSynced = MarkSyncedStatement(__db)
    this.__preparedStmtOfDeleteById = DeleteByIdStatement(__db)
    this.__preparedStmtOfDeleteSynced = DeleteSyncedStatement(__db)
    this.__preparedStmtOfDeleteAll = DeleteAllStatement(__db)
  }

  /**
   * Returns the row id that SQLite reports. The id is bound through nullif(?, 0), so an entity
   * with id 0 gets a fresh id (for example 12), while an entity with id 5 replaces row 5 and
   * returns 5.
   */
  override suspend fun insert(completion: CompletionEntity): Long = CoroutinesRoom.execute(__db,
      true, object : Callable<Long> {
    public override fun call(): Long {
      // setTransactionSuccessful is reached only if the insert did not throw, so endTransaction in
      // the finally block either commits the row or rolls it back.
      __db.beginTransaction()
      try {
        val _result: Long = __insertionAdapterOfCompletionEntity.insertAndReturnId(completion)
        __db.setTransactionSuccessful()
        return _result
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * All rows go in as one transaction: if any row throws, none of the list is kept. An empty list
   * commits nothing.
   */
  override suspend fun insertAll(completions: List<CompletionEntity>): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __insertionAdapterOfCompletionEntity.insert(completions)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Sets syncPending to 0 and records syncedAt for one row. An id with no matching row updates
   * nothing and raises no error.
   */
  override suspend fun markSynced(id: Int, syncedAt: String): Unit = CoroutinesRoom.execute(__db,
      true, object : Callable<Unit> {
    public override fun call() {
      // acquire() hands out the shared compiled statement, and the release at the end of this call
      // frees it for the next caller.
      val _stmt: SupportSQLiteStatement = __preparedStmtOfMarkSynced.acquire()
      var _argIndex: Int = 1
      // Binding order follows the placeholders in "SET syncPending = 0, syncedAt = ? WHERE id =
      // ?": syncedAt goes to index 1 and id to index 2. Swapping them would match the wrong rows.
      _stmt.bindString(_argIndex, syncedAt)
      _argIndex = 2
      _stmt.bindLong(_argIndex, id.toLong())
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfMarkSynced.release(_stmt)
      }
    }
  })

  /**
   * Removes at most one row, because id is matched exactly. A missing id deletes nothing without
   * error.
   */
  override suspend fun deleteById(id: Int): Unit = CoroutinesRoom.execute(__db, true, object :
      Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteById.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id.toLong())
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfDeleteById.release(_stmt)
      }
    }
  })

  /**
   * Removes only rows whose syncPending is 0, such as those already passed through markSynced.
   * Rows still pending stay for a later upload.
   */
  override suspend fun deleteSynced(): Unit = CoroutinesRoom.execute(__db, true, object :
      Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteSynced.acquire()
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfDeleteSynced.release(_stmt)
      }
    }
  })

  /**
   * Empties the table. Because the completions table changes, any collector of getTodayCompletions
   * receives an empty list.
   */
  override suspend fun deleteAll(): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit>
      {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAll.acquire()
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfDeleteAll.release(_stmt)
      }
    }
  })

  /**
   * One-shot read of every row still flagged syncPending = 1, ordered by the completedAt text in
   * ascending order.
   */
  override suspend fun getPendingSync(): List<CompletionEntity> {
    val _sql: String = "SELECT `completions`.`id` AS `id`, `completions`.`taskId` AS `taskId`, `completions`.`employeeId` AS `employeeId`, `completions`.`employeeName` AS `employeeName`, `completions`.`completedAt` AS `completedAt`, `completions`.`timeSpent` AS `timeSpent`, `completions`.`notes` AS `notes`, `completions`.`bonusClaimed` AS `bonusClaimed`, `completions`.`bonusAmount` AS `bonusAmount`, `completions`.`syncPending` AS `syncPending`, `completions`.`syncedAt` AS `syncedAt` FROM completions WHERE syncPending = 1 ORDER BY completedAt"
    // The pooled query takes 0 arguments and is released in the finally block after the cursor
    // closes.
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    val _cancellationSignal: CancellationSignal? = DBUtil.createCancellationSignal()
    // inTransaction is false for this read. The signal lets the query be cancelled when the
    // calling coroutine is cancelled.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal!!, object :
        Callable<List<CompletionEntity>> {
      public override fun call(): List<CompletionEntity> {
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
          // These fixed indices 0 to 10 are valid only because the SELECT lists the columns in
          // exactly this order. Reordering the SQL means renumbering these.
          val _cursorIndexOfId: Int = 0
          val _cursorIndexOfTaskId: Int = 1
          val _cursorIndexOfEmployeeId: Int = 2
          val _cursorIndexOfEmployeeName: Int = 3
          val _cursorIndexOfCompletedAt: Int = 4
          val _cursorIndexOfTimeSpent: Int = 5
          val _cursorIndexOfNotes: Int = 6
          val _cursorIndexOfBonusClaimed: Int = 7
          val _cursorIndexOfBonusAmount: Int = 8
          val _cursorIndexOfSyncPending: Int = 9
          val _cursorIndexOfSyncedAt: Int = 10
          // The list is presized to the row count, so an empty result yields an empty list, never
          // null.
          val _result: MutableList<CompletionEntity> = ArrayList<CompletionEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: CompletionEntity
            val _tmpId: Int
            _tmpId = _cursor.getInt(_cursorIndexOfId)
            val _tmpTaskId: Int
            _tmpTaskId = _cursor.getInt(_cursorIndexOfTaskId)
            val _tmpEmployeeId: Int
            _tmpEmployeeId = _cursor.getInt(_cursorIndexOfEmployeeId)
            val _tmpEmployeeName: String
            // employeeName and completedAt are read as non-null Strings, while the nullable
            // columns below are checked with isNull first, so a NULL stays null instead of being
            // read as 0 or 0.0.
            _tmpEmployeeName = _cursor.getString(_cursorIndexOfEmployeeName)
            val _tmpCompletedAt: String
            _tmpCompletedAt = _cursor.getString(_cursorIndexOfCompletedAt)
            val _tmpTimeSpent: Int?
            if (_cursor.isNull(_cursorIndexOfTimeSpent)) {
              _tmpTimeSpent = null
            } else {
              _tmpTimeSpent = _cursor.getInt(_cursorIndexOfTimeSpent)
            }
            val _tmpNotes: String?
            if (_cursor.isNull(_cursorIndexOfNotes)) {
              _tmpNotes = null
            } else {
              _tmpNotes = _cursor.getString(_cursorIndexOfNotes)
            }
            val _tmpBonusClaimed: Int
            // bonusClaimed and syncPending are stored and read as plain Int flags, not Booleans.
            _tmpBonusClaimed = _cursor.getInt(_cursorIndexOfBonusClaimed)
            val _tmpBonusAmount: Double?
            if (_cursor.isNull(_cursorIndexOfBonusAmount)) {
              _tmpBonusAmount = null
            } else {
              _tmpBonusAmount = _cursor.getDouble(_cursorIndexOfBonusAmount)
            }
            val _tmpSyncPending: Int
            _tmpSyncPending = _cursor.getInt(_cursorIndexOfSyncPending)
            val _tmpSyncedAt: String?
            if (_cursor.isNull(_cursorIndexOfSyncedAt)) {
              _tmpSyncedAt = null
            } else {
              _tmpSyncedAt = _cursor.getString(_cursorIndexOfSyncedAt)
            }
            // The arguments follow CompletionEntity's constructor order. Changing the entity's
            // fields requires matching changes here and in the SELECT.
            _item = CompletionEntity(_tmpId,_tmpTaskId,_tmpEmployeeId,_tmpEmployeeName,_tmpCompletedAt,_tmpTimeSpent,_tmpNotes,_tmpBonusClaimed,_tmpBonusAmount,_tmpSyncPending,_tmpSyncedAt)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Newest first. "Today" is the UTC date: DATE(completedAt) equals DATE('now'). A completedAt that
   * DATE() cannot parse gives NULL and never matches.
   */
  override fun getTodayCompletions(): Flow<List<CompletionEntity>> {
    val _sql: String = "SELECT `completions`.`id` AS `id`, `completions`.`taskId` AS `taskId`, `completions`.`employeeId` AS `employeeId`, `completions`.`employeeName` AS `employeeName`, `completions`.`completedAt` AS `completedAt`, `completions`.`timeSpent` AS `timeSpent`, `completions`.`notes` AS `notes`, `completions`.`bonusClaimed` AS `bonusClaimed`, `completions`.`bonusAmount` AS `bonusAmount`, `completions`.`syncPending` AS `syncPending`, `completions`.`syncedAt` AS `syncedAt` FROM completions WHERE DATE(completedAt) = DATE('now') ORDER BY completedAt DESC"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    // The Flow emits once on collection and again after each write that invalidates the
    // "completions" table. Because DATE('now') is evaluated only when the query runs, a change of
    // day shows up only at the next table change.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("completions"), object :
        Callable<List<CompletionEntity>> {
      public override fun call(): List<CompletionEntity> {
        // No cancellation signal is passed here, because the Flow's collector controls how long
        // the query keeps re-running.
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = 0
          val _cursorIndexOfTaskId: Int = 1
          val _cursorIndexOfEmployeeId: Int = 2
          val _cursorIndexOfEmployeeName: Int = 3
          val _cursorIndexOfCompletedAt: Int = 4
          val _cursorIndexOfTimeSpent: Int = 5
          val _cursorIndexOfNotes: Int = 6
          val _cursorIndexOfBonusClaimed: Int = 7
          val _cursorIndexOfBonusAmount: Int = 8
          val _cursorIndexOfSyncPending: Int = 9
          val _cursorIndexOfSyncedAt: Int = 10
          val _result: MutableList<CompletionEntity> = ArrayList<CompletionEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: CompletionEntity
            val _tmpId: Int
            _tmpId = _cursor.getInt(_cursorIndexOfId)
            val _tmpTaskId: Int
            _tmpTaskId = _cursor.getInt(_cursorIndexOfTaskId)
            val _tmpEmployeeId: Int
            _tmpEmployeeId = _cursor.getInt(_cursorIndexOfEmployeeId)
            val _tmpEmployeeName: String
            _tmpEmployeeName = _cursor.getString(_cursorIndexOfEmployeeName)
            val _tmpCompletedAt: String
            _tmpCompletedAt = _cursor.getString(_cursorIndexOfCompletedAt)
            val _tmpTimeSpent: Int?
            if (_cursor.isNull(_cursorIndexOfTimeSpent)) {
              _tmpTimeSpent = null
            } else {
              _tmpTimeSpent = _cursor.getInt(_cursorIndexOfTimeSpent)
            }
            val _tmpNotes: String?
            if (_cursor.isNull(_cursorIndexOfNotes)) {
              _tmpNotes = null
            } else {
              _tmpNotes = _cursor.getString(_cursorIndexOfNotes)
            }
            val _tmpBonusClaimed: Int
            _tmpBonusClaimed = _cursor.getInt(_cursorIndexOfBonusClaimed)
            val _tmpBonusAmount: Double?
            if (_cursor.isNull(_cursorIndexOfBonusAmount)) {
              _tmpBonusAmount = null
            } else {
              _tmpBonusAmount = _cursor.getDouble(_cursorIndexOfBonusAmount)
            }
            val _tmpSyncPending: Int
            _tmpSyncPending = _cursor.getInt(_cursorIndexOfSyncPending)
            val _tmpSyncedAt: String?
            if (_cursor.isNull(_cursorIndexOfSyncedAt)) {
              _tmpSyncedAt = null
            } else {
              _tmpSyncedAt = _cursor.getString(_cursorIndexOfSyncedAt)
            }
            _item = CompletionEntity(_tmpId,_tmpTaskId,_tmpEmployeeId,_tmpEmployeeName,_tmpCompletedAt,_tmpTimeSpent,_tmpNotes,_tmpBonusClaimed,_tmpBonusAmount,_tmpSyncPending,_tmpSyncedAt)
            _result.add(_item)
          }
          return _result
        } finally {
          // Only the cursor is closed here. The statement is kept because every re-emission runs
          // it again.
          _cursor.close()
        }
      }

      // The pooled query is released only when this callable is garbage-collected, since the Flow
      // may run the query again at any time until then.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * COUNT(*) always yields one row, so the 0 fallback below covers only a cursor with no rows.
   * Today is the same UTC date rule as getTodayCompletions.
   */
  override suspend fun getTodayCompletionsCount(): Int {
    val _sql: String =
        "SELECT COUNT(*) FROM completions WHERE DATE(completedAt) = DATE('now')"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    val _cancellationSignal: CancellationSignal? = DBUtil.createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal!!, object : Callable<Int> {
      public override fun call(): Int {
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
          val _result: Int
          if (_cursor.moveToFirst()) {
            val _tmp: Int
            _tmp = _cursor.getInt(0)
            _result = _tmp
          } else {
            _result = 0
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Returns a count, not a Boolean: 0 means the task has no completion dated today (UTC), and a
   * task completed twice today returns 2.
   */
  override suspend fun isTaskCompletedToday(taskId: Int): Int {
    val _sql: String =
        "SELECT COUNT(*) FROM completions WHERE taskId = ? AND DATE(completedAt) = DATE('now')"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    // taskId is bound to the single placeholder at index 1.
    _statement.bindLong(_argIndex, taskId.toLong())
    val _cancellationSignal: CancellationSignal? = DBUtil.createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal!!, object : Callable<Int> {
      public override fun call(): Int {
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
          val _result: Int
          if (_cursor.moveToFirst()) {
            val _tmp: Int
            _tmp = _cursor.getInt(0)
            _result = _tmp
          } else {
            _result = 0
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Because the query uses SELECT *, column positions are looked up by name, and a column missing
   * from the table throws. With LIMIT 1 and no ORDER BY, the query does not fix which of several
   * same-day rows for the task is returned.
   */
  override suspend fun getCompletionByTaskId(taskId: Int): CompletionEntity? {
    val _sql: String =
        "SELECT * FROM completions WHERE taskId = ? AND DATE(completedAt) = DATE('now') LIMIT 1"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, taskId.toLong())
    val _cancellationSignal: CancellationSignal? = DBUtil.createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal!!, object :
        Callable<CompletionEntity?> {
      public override fun call(): CompletionEntity? {
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfTaskId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId")
          val _cursorIndexOfEmployeeId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeId")
          val _cursorIndexOfEmployeeName: Int = CursorUtil.getColumnIndexOrThrow(_cursor,
              "employeeName")
          val _cursorIndexOfCompletedAt: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "completedAt")
          val _cursorIndexOfTimeSpent: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "timeSpent")
          val _cursorIndexOfNotes: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "notes")
          val _cursorIndexOfBonusClaimed: Int = CursorUtil.getColumnIndexOrThrow(_cursor,
              "bonusClaimed")
          val _cursorIndexOfBonusAmount: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "bonusAmount")
          val _cursorIndexOfSyncPending: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "syncPending")
          val _cursorIndexOfSyncedAt: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "syncedAt")
          val _result: CompletionEntity?
          if (_cursor.moveToFirst()) {
            val _tmpId: Int
            _tmpId = _cursor.getInt(_cursorIndexOfId)
            val _tmpTaskId: Int
            _tmpTaskId = _cursor.getInt(_cursorIndexOfTaskId)
            val _tmpEmployeeId: Int
            _tmpEmployeeId = _cursor.getInt(_cursorIndexOfEmployeeId)
            val _tmpEmployeeName: String
            _tmpEmployeeName = _cursor.getString(_cursorIndexOfEmployeeName)
            val _tmpCompletedAt: String
            _tmpCompletedAt = _cursor.getString(_cursorIndexOfCompletedAt)
            val _tmpTimeSpent: Int?
            if (_cursor.isNull(_cursorIndexOfTimeSpent)) {
              _tmpTimeSpent = null
            } else {
              _tmpTimeSpent = _cursor.getInt(_cursorIndexOfTimeSpent)
            }
            val _tmpNotes: String?
            if (_cursor.isNull(_cursorIndexOfNotes)) {
              _tmpNotes = null
            } else {
              _tmpNotes = _cursor.getString(_cursorIndexOfNotes)
            }
            val _tmpBonusClaimed: Int
            _tmpBonusClaimed = _cursor.getInt(_cursorIndexOfBonusClaimed)
            val _tmpBonusAmount: Double?
            if (_cursor.isNull(_cursorIndexOfBonusAmount)) {
              _tmpBonusAmount = null
            } else {
              _tmpBonusAmount = _cursor.getDouble(_cursorIndexOfBonusAmount)
            }
            val _tmpSyncPending: Int
            _tmpSyncPending = _cursor.getInt(_cursorIndexOfSyncPending)
            val _tmpSyncedAt: String?
            if (_cursor.isNull(_cursorIndexOfSyncedAt)) {
              _tmpSyncedAt = null
            } else {
              _tmpSyncedAt = _cursor.getString(_cursorIndexOfSyncedAt)
            }
            _result = CompletionEntity(_tmpId,_tmpTaskId,_tmpEmployeeId,_tmpEmployeeName,_tmpCompletedAt,_tmpTimeSpent,_tmpNotes,_tmpBonusClaimed,_tmpBonusAmount,_tmpSyncPending,_tmpSyncedAt)
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * No type converters are needed, because every column maps directly to Int, String or Double.
   */
  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
