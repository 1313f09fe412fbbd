/*
 * Stores and reads task rows in the `tasks` table through Room, as the implementation of TaskDao.
 * Writes go through one insert-or-replace adapter and one shared delete statement, each run inside
 * a database transaction on Room's coroutine executor. Reads select only rows whose isActive
 * equals 1, ordered by id, and map each cursor row to a TaskEntity by fixed column position. The
 * query result comes either once from a suspend call or as a Flow that re-runs the query whenever
 * the tasks table changes. A schema change must be mirrored in the insert SQL, the bind positions,
 * both SELECT strings and both mapping loops.
 */
package com.dorrara.kiosk.database

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteStatement
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.Callable

/**
 * Builds its insert adapter and delete statement once per database instance in init, and every DAO
 * call then reuses them.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION")
public class TaskDao_Impl(
  __db: RoomDatabase,
) : TaskDao {
  private val __db: RoomDatabase

  /**
   * Turns a TaskEntity into one execution of the INSERT OR REPLACE statement below, reusing a
   * compiled statement across rows.
   */
  private val __insertionAdapterOfTaskEntity: EntityInsertionAdapter<TaskEntity>

  /**
   * A single compiled DELETE shared by all deleteAll callers, so each caller must acquire it and
   * release it when finished.
   */
  private val __preparedStmtOfDeleteAll: SharedSQLiteStatement
  init {
    this.__db = __db
    this.__insertionAdapterOfTaskEntity = object : EntityInsertionAdapter<TaskEntity>(__db) {
      // OR REPLACE means a task whose id already exists overwrites the stored row instead of
      // failing. The thirteen placeholders follow the column list order, which the bind method
      // must match position by position.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `tasks` (`id`,`title`,`description`,`instructions`,`category`,`priority`,`estimatedMinutes`,`isActive`,`hasBonus`,`bonusAmount`,`bonusMessage`,`createdAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Positions are 1-based and follow the INSERT column list, so id goes to 1 and updatedAt to
      // 13. Nullable fields are bound with bindNull, so the column holds SQL NULL and reads back
      // as a Kotlin null.
      protected override fun bind(statement: SupportSQLiteStatement, entity: TaskEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindString(2, entity.title)
        if (entity.description == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, entity.description)
        }
        if (entity.instructions == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, entity.instructions)
        }
        if (entity.category == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, entity.category)
        }
        statement.bindString(6, entity.priority)
        if (entity.estimatedMinutes == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, entity.estimatedMinutes.toLong())
        }
        // Stored as an integer column. The read queries match isActive = 1 exactly, so a task
        // saved with 0, or with any other value such as 2, is never returned as active.
        statement.bindLong(8, entity.isActive.toLong())
        statement.bindLong(9, entity.hasBonus.toLong())
        if (entity.bonusAmount == null) {
          statement.bindNull(10)
        } else {
          // Saved as a REAL value. The read paths return it through getDouble, so a saved 2.5
          // reads back as 2.5.
          statement.bindDouble(10, entity.bonusAmount)
        }
        if (entity.bonusMessage == null) {
          statement.bindNull(11)
        } else {
          statement.bindString(11, entity.bonusMessage)
        }
        statement.bindString(12, entity.createdAt)
        statement.bindString(13, entity.updatedAt)
      }
    }
    this.__preparedStmtOfDeleteAll = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "DELETE FROM tasks"
        return _query
      }
    }
  }

  /**
   * The whole list goes into one transaction, so if any row throws, endTransaction runs without
   * setTransactionSuccessful and every row of the batch is rolled back. Within one list, a later
   * task with a repeated id replaces the earlier one. An empty list commits a transaction that
   * changes nothing.
   */
  public override suspend fun insertAll(tasks: List<TaskEntity>): Unit = CoroutinesRoom.execute(__db,
      true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __insertionAdapterOfTaskEntity.insert(tasks)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Same transaction pattern as insertAll for one entity. An existing row with the same id is
   * replaced by this one.
   */
  public override suspend fun insert(task: TaskEntity): Unit = CoroutinesRoom.execute(__db, true,
      object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __insertionAdapterOfTaskEntity.insert(task)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Removes every row, active or not. Because the change touches the tasks table, any Flow from
   * getActiveTasks will then emit an empty list.
   */
  public override suspend fun deleteAll() {
    CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
      public override fun call() {
        // The statement is acquired before the transaction and released in the outer finally, so
        // it returns to the shared slot even when the delete or the commit throws.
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
  }

  /**
   * Returns a cold Flow that runs the query when collected and again after each change to the
   * tasks table. Every emission is a freshly built list.
   */
  public override fun getActiveTasks(): Flow<List<TaskEntity>> {
    val _sql: String =
        "SELECT `tasks`.`id` AS `id`, `tasks`.`title` AS `title`, `tasks`.`description` AS `description`, `tasks`.`instructions` AS `instructions`, `tasks`.`category` AS `category`, `tasks`.`priority` AS `priority`, `tasks`.`estimatedMinutes` AS `estimatedMinutes`, `tasks`.`isActive` AS `isActive`, `tasks`.`hasBonus` AS `hasBonus`, `tasks`.`bonusAmount` AS `bonusAmount`, `tasks`.`bonusMessage` AS `bonusMessage`, `tasks`.`createdAt` AS `createdAt`, `tasks`.`updatedAt` AS `updatedAt` FROM tasks WHERE isActive = 1 ORDER BY id"
    // Takes no bind arguments. This query object lives as long as the Flow's callable, because
    // each re-run needs it again.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    // The array names the tables the Flow watches, so writes to tasks made by insert, insertAll or
    // deleteAll trigger a new query. False means the read runs outside a transaction.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("tasks"), object : Callable<List<TaskEntity>> {
      public override fun call(): List<TaskEntity> {
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
          // Positions are hardcoded to the SELECT's column order rather than looked up by name.
          // Reordering the SELECT without updating these shifts every field, for example title
          // would read description.
          val _cursorIndexOfId: Int = 0
          val _cursorIndexOfTitle: Int = 1
          val _cursorIndexOfDescription: Int = 2
          val _cursorIndexOfInstructions: Int = 3
          val _cursorIndexOfCategory: Int = 4
          val _cursorIndexOfPriority: Int = 5
          val _cursorIndexOfEstimatedMinutes: Int = 6
          val _cursorIndexOfIsActive: Int = 7
          val _cursorIndexOfHasBonus: Int = 8
          val _cursorIndexOfBonusAmount: Int = 9
          val _cursorIndexOfBonusMessage: Int = 10
          val _cursorIndexOfCreatedAt: Int = 11
          val _cursorIndexOfUpdatedAt: Int = 12
          // Sized from the cursor's row count to avoid regrowth. When no row is active, the loop
          // never runs and an empty list is returned.
          val _result: MutableList<TaskEntity> = ArrayList<TaskEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: TaskEntity
            val _tmpId: Int
            _tmpId = _cursor.getInt(_cursorIndexOfId)
            val _tmpTitle: String
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
            val _tmpDescription: String?
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription)
            }
            val _tmpInstructions: String?
            if (_cursor.isNull(_cursorIndexOfInstructions)) {
              _tmpInstructions = null
            } else {
              _tmpInstructions = _cursor.getString(_cursorIndexOfInstructions)
            }
            val _tmpCategory: String?
            if (_cursor.isNull(_cursorIndexOfCategory)) {
              _tmpCategory = null
            } else {
              _tmpCategory = _cursor.getString(_cursorIndexOfCategory)
            }
            val _tmpPriority: String
            _tmpPriority = _cursor.getString(_cursorIndexOfPriority)
            val _tmpEstimatedMinutes: Int?
            if (_cursor.isNull(_cursorIndexOfEstimatedMinutes)) {
              _tmpEstimatedMinutes = null
            } else {
              _tmpEstimatedMinutes = _cursor.getInt(_cursorIndexOfEstimatedMinutes)
            }
            val _tmpIsActive: Int
            _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive)
            val _tmpHasBonus: Int
            _tmpHasBonus = _cursor.getInt(_cursorIndexOfHasBonus)
            val _tmpBonusAmount: Double?
            if (_cursor.isNull(_cursorIndexOfBonusAmount)) {
              _tmpBonusAmount = null
            } else {
              _tmpBonusAmount = _cursor.getDouble(_cursorIndexOfBonusAmount)
            }
            val _tmpBonusMessage: String?
            if (_cursor.isNull(_cursorIndexOfBonusMessage)) {
              _tmpBonusMessage = null
            } else {
              _tmpBonusMessage = _cursor.getString(_cursorIndexOfBonusMessage)
            }
            val _tmpCreatedAt: String
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: String
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt)
            // Arguments follow TaskEntity's constructor order, which matches the insert column
            // order. Swapping two same-typed strings such as createdAt and updatedAt would compile
            // but store swapped values.
            _item = TaskEntity(_tmpId,_tmpTitle,_tmpDescription,_tmpInstructions,_tmpCategory,_tmpPriority,_tmpEstimatedMinutes,_tmpIsActive,_tmpHasBonus,_tmpBonusAmount,_tmpBonusMessage,_tmpCreatedAt,_tmpUpdatedAt)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      // Releases the query only when the callable is garbage collected, since the Flow may re-run
      // the same query any number of times until then.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Runs the active-task query once and returns a snapshot list that does not update after later
   * writes.
   */
  public override suspend fun getActiveTasksList(): List<TaskEntity> {
    val _sql: String =
        "SELECT `tasks`.`id` AS `id`, `tasks`.`title` AS `title`, `tasks`.`description` AS `description`, `tasks`.`instructions` AS `instructions`, `tasks`.`category` AS `category`, `tasks`.`priority` AS `priority`, `tasks`.`estimatedMinutes` AS `estimatedMinutes`, `tasks`.`isActive` AS `isActive`, `tasks`.`hasBonus` AS `hasBonus`, `tasks`.`bonusAmount` AS `bonusAmount`, `tasks`.`bonusMessage` AS `bonusMessage`, `tasks`.`createdAt` AS `createdAt`, `tasks`.`updatedAt` AS `updatedAt` FROM tasks WHERE isActive = 1 ORDER BY id"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    // The signal is passed to the execute call below, so the read runs under a cancellation signal
    // tied to this call.
    val _cancellationSignal: CancellationSignal? = DBUtil.createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal!!, object : Callable<List<TaskEntity>> {
      public override fun call(): List<TaskEntity> {
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = 0
          val _cursorIndexOfTitle: Int = 1
          val _cursorIndexOfDescription: Int = 2
          val _cursorIndexOfInstructions: Int = 3
          val _cursorIndexOfCategory: Int = 4
          val _cursorIndexOfPriority: Int = 5
          val _cursorIndexOfEstimatedMinutes: Int = 6
          val _cursorIndexOfIsActive: Int = 7
          val _cursorIndexOfHasBonus: Int = 8
          val _cursorIndexOfBonusAmount: Int = 9
          val _cursorIndexOfBonusMessage: Int = 10
          val _cursorIndexOfCreatedAt: Int = 11
          val _cursorIndexOfUpdatedAt: Int = 12
          val _result: MutableList<TaskEntity> = ArrayList<TaskEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: TaskEntity
            val _tmpId: Int
            _tmpId = _cursor.getInt(_cursorIndexOfId)
            val _tmpTitle: String
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
            val _tmpDescription: String?
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription)
            }
            val _tmpInstructions: String?
            if (_cursor.isNull(_cursorIndexOfInstructions)) {
              _tmpInstructions = null
            } else {
              _tmpInstructions = _cursor.getString(_cursorIndexOfInstructions)
            }
            val _tmpCategory: String?
            if (_cursor.isNull(_cursorIndexOfCategory)) {
              _tmpCategory = null
            } else {
              _tmpCategory = _cursor.getString(_cursorIndexOfCategory)
            }
            val _tmpPriority: String
            _tmpPriority = _cursor.getString(_cursorIndexOfPriority)
            val _tmpEstimatedMinutes: Int?
            if (_cursor.isNull(_cursorIndexOfEstimatedMinutes)) {
              _tmpEstimatedMinutes = null
            } else {
              _tmpEstimatedMinutes = _cursor.getInt(_cursorIndexOfEstimatedMinutes)
            }
            val _tmpIsActive: Int
            _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive)
            val _tmpHasBonus: Int
            _tmpHasBonus = _cursor.getInt(_cursorIndexOfHasBonus)
            val _tmpBonusAmount: Double?
            if (_cursor.isNull(_cursorIndexOfBonusAmount)) {
              _tmpBonusAmount = null
            } else {
              _tmpBonusAmount = _cursor.getDouble(_cursorIndexOfBonusAmount)
            }
            val _tmpBonusMessage: String?
            if (_cursor.isNull(_cursorIndexOfBonusMessage)) {
              _tmpBonusMessage = null
            } else {
              _tmpBonusMessage = _cursor.getString(_cursorIndexOfBonusMessage)
            }
            val _tmpCreatedAt: String
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt)
            val _tmpUpdatedAt: String
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt)
            _item = TaskEntity(_tmpId,_tmpTitle,_tmpDescription,_tmpInstructions,_tmpCategory,_tmpPriority,_tmpEstimatedMinutes,_tmpIsActive,_tmpHasBonus,_tmpBonusAmount,_tmpBonusMessage,_tmpCreatedAt,_tmpUpdatedAt)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
          // Unlike the Flow path, this query runs exactly once, so it is released right after the
          // cursor closes, whether mapping succeeded or threw.
          _statement.release()
        }
      }
    })
  }

  /**
   * Every column maps to a String, Int or Double directly, so this DAO needs no type converters
   * and the list is empty.
   */
  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
