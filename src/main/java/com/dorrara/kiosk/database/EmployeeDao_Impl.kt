/*
 * Stores and reads employee rows through a RoomDatabase. Writes use two pieces built once in init:
 * an insertion adapter for batch replace-inserts, and a shared DELETE statement, each run inside
 * an explicit transaction. Reads select only rows with isActive = 1, ordered by name, and map each
 * cursor row into an EmployeeEntity. getAllActive returns a Flow that re-runs its query whenever
 * the employees table changes, while getAllActiveList and searchByName run once per suspend call.
 */
package com.dorrara.kiosk.database

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class EmployeeDao_Impl(
  __db: RoomDatabase,
) : EmployeeDao {
  private val __db: RoomDatabase

  /**
   * Compiles the INSERT statement once and binds each entity of a batch to it in turn.
   */
  private val __insertionAdapterOfEmployeeEntity: EntityInsertionAdapter<EmployeeEntity>

  private val __preparedStmtOfDeleteAll: SharedSQLiteStatement

  init {
    this.__db = __db
    this.__insertionAdapterOfEmployeeEntity = object : EntityInsertionAdapter<EmployeeEntity>(__db) {
      // OR REPLACE makes an entity whose id already exists overwrite the stored row, so inserting
      // the same list twice leaves one row per id instead of failing on the primary key.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `employees` (`id`,`name`,`email`,`position`,`department`,`isActive`) VALUES (?,?,?,?,?,?)"

      // Placeholders are 1-based and follow the column order in createQuery, so changing that
      // order means changing these indices too; nullable fields go to bindNull instead of passing
      // null to bindString.
      protected override fun bind(statement: SupportSQLiteStatement, entity: EmployeeEntity) {
        statement.bindLong(1, entity.id.toLong())
        if (entity.name == null) {
          statement.bindNull(2)
        } else {
          statement.bindString(2, entity.name)
        }
        statement.bindString(3, entity.email)
        if (entity.position == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, entity.position)
        }
        if (entity.department == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, entity.department)
        }
        // isActive is stored as given, and the read queries match only the value 1, so a row saved
        // with 0 or any other number stays in the table but is never returned.
        statement.bindLong(6, entity.isActive.toLong())
      }
    }
    // The DELETE is compiled once and lent out through acquire and release, so repeated calls
    // reuse the same statement.
    this.__preparedStmtOfDeleteAll = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "DELETE FROM employees"
        return _query
      }
    }
  }

  /**
   * The true argument makes the work run on Room's write path, off the caller's thread. The
   * explicit transaction makes the batch atomic: if any row throws, endTransaction runs without
   * setTransactionSuccessful and every row of the batch is rolled back. An empty list commits an
   * empty transaction.
   */
  public override suspend fun insertAll(employees: List<EmployeeEntity>): Unit = CoroutinesRoom.execute(__db, true,
      object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __insertionAdapterOfEmployeeEntity.insert(employees)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun deleteAll(): Unit = CoroutinesRoom.execute(__db, true, object :
      Callable<Unit> {
    public override fun call() {
      // The statement is acquired before the transaction begins and released in the outer finally,
      // so it goes back to the shared slot even if beginTransaction or the delete throws.
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAll.acquire()
      try {
        __db.beginTransaction()
        try {
          // Removes every row, active or not, and the row count it returns is discarded; the table
          // change also makes getAllActive collectors query again.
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
   * The statement is acquired once and reused for every re-run of the Flow, so it is released only
   * in finalize, not after each query.
   */
  public override fun getAllActive(): Flow<List<EmployeeEntity>> {
    val _sql: String = "SELECT `employees`.`id` AS `id`, `employees`.`name` AS `name`, `employees`.`email` AS `email`, `employees`.`position` AS `position`, `employees`.`department` AS `department`, `employees`.`isActive` AS `isActive` FROM employees WHERE isActive = 1 ORDER BY name"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    // false means no transaction, and "employees" is the table whose changes trigger a new
    // emission.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("employees"), object : Callable<List<EmployeeEntity>> {
      public override fun call(): List<EmployeeEntity> {
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
          // Fixed positions 0 to 5 work only because the SELECT names its columns explicitly in
          // this order.
          val _cursorIndexOfId: Int = 0
          val _cursorIndexOfName: Int = 1
          val _cursorIndexOfEmail: Int = 2
          val _cursorIndexOfPosition: Int = 3
          val _cursorIndexOfDepartment: Int = 4
          val _cursorIndexOfIsActive: Int = 5
          // The list is sized from the row count, and a query with no matching rows yields an
          // empty list rather than null.
          val _result: MutableList<EmployeeEntity> = ArrayList<EmployeeEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: EmployeeEntity
            val _tmpId: Int
            _tmpId = _cursor.getInt(_cursorIndexOfId)
            val _tmpName: String?
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName)
            }
            val _tmpEmail: String
            // email is read without a null check, matching its non-null property.
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail)
            val _tmpPosition: String?
            if (_cursor.isNull(_cursorIndexOfPosition)) {
              _tmpPosition = null
            } else {
              _tmpPosition = _cursor.getString(_cursorIndexOfPosition)
            }
            val _tmpDepartment: String?
            if (_cursor.isNull(_cursorIndexOfDepartment)) {
              _tmpDepartment = null
            } else {
              _tmpDepartment = _cursor.getString(_cursorIndexOfDepartment)
            }
            val _tmpIsActive: Int
            _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive)
            _item = EmployeeEntity(_tmpId,_tmpName,_tmpEmail,_tmpPosition,_tmpDepartment,_tmpIsActive)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Runs the same query and mapping as getAllActive once; the statement is released in the finally
   * after that single read.
   */
  public override suspend fun getAllActiveList(): List<EmployeeEntity> {
    val _sql: String = "SELECT `employees`.`id` AS `id`, `employees`.`name` AS `name`, `employees`.`email` AS `email`, `employees`.`position` AS `position`, `employees`.`department` AS `department`, `employees`.`isActive` AS `isActive` FROM employees WHERE isActive = 1 ORDER BY name"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    val _cancellationSignal: CancellationSignal? = DBUtil.createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal!!, object : Callable<List<EmployeeEntity>> {
      public override fun call(): List<EmployeeEntity> {
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = 0
          val _cursorIndexOfName: Int = 1
          val _cursorIndexOfEmail: Int = 2
          val _cursorIndexOfPosition: Int = 3
          val _cursorIndexOfDepartment: Int = 4
          val _cursorIndexOfIsActive: Int = 5
          val _result: MutableList<EmployeeEntity> = ArrayList<EmployeeEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: EmployeeEntity
            val _tmpId: Int
            _tmpId = _cursor.getInt(_cursorIndexOfId)
            val _tmpName: String?
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName)
            }
            val _tmpEmail: String
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail)
            val _tmpPosition: String?
            if (_cursor.isNull(_cursorIndexOfPosition)) {
              _tmpPosition = null
            } else {
              _tmpPosition = _cursor.getString(_cursorIndexOfPosition)
            }
            val _tmpDepartment: String?
            if (_cursor.isNull(_cursorIndexOfDepartment)) {
              _tmpDepartment = null
            } else {
              _tmpDepartment = _cursor.getString(_cursorIndexOfDepartment)
            }
            val _tmpIsActive: Int
            _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive)
            _item = EmployeeEntity(_tmpId,_tmpName,_tmpEmail,_tmpPosition,_tmpDepartment,_tmpIsActive)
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
   * The same text is bound to all three placeholders, so a row matches when it contains the text
   * in name, email or position; department is not searched. For example, "an" matches the name
   * "Hannah" or the position "Manager". An empty query gives the pattern '%%', which matches any
   * non-null email, so every active row is returned.
   */
  public override suspend fun searchByName(query: String): List<EmployeeEntity> {
    val _sql: String = "SELECT * FROM employees WHERE isActive = 1 AND (name LIKE '%' || ? || '%' OR email LIKE '%' || ? || '%' OR position LIKE '%' || ? || '%') ORDER BY name"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 3)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, query)
    _argIndex = 2
    _statement.bindString(_argIndex, query)
    _argIndex = 3
    _statement.bindString(_argIndex, query)
    val _cancellationSignal: CancellationSignal? = DBUtil.createCancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal!!, object : Callable<List<EmployeeEntity>> {
      public override fun call(): List<EmployeeEntity> {
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
          // SELECT * gives no guaranteed column order, so each index is looked up by name, and a
          // missing column throws instead of being read from the wrong place.
          val _cursorIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfName: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfEmail: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "email")
          val _cursorIndexOfPosition: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "position")
          val _cursorIndexOfDepartment: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "department")
          val _cursorIndexOfIsActive: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive")
          val _result: MutableList<EmployeeEntity> = ArrayList<EmployeeEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: EmployeeEntity
            val _tmpId: Int
            _tmpId = _cursor.getInt(_cursorIndexOfId)
            val _tmpName: String?
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName)
            }
            val _tmpEmail: String
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail)
            val _tmpPosition: String?
            if (_cursor.isNull(_cursorIndexOfPosition)) {
              _tmpPosition = null
            } else {
              _tmpPosition = _cursor.getString(_cursorIndexOfPosition)
            }
            val _tmpDepartment: String?
            if (_cursor.isNull(_cursorIndexOfDepartment)) {
              _tmpDepartment = null
            } else {
              _tmpDepartment = _cursor.getString(_cursorIndexOfDepartment)
            }
            val _tmpIsActive: Int
            _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive)
            _item = EmployeeEntity(_tmpId,_tmpName,_tmpEmail,_tmpPosition,_tmpDepartment,_tmpIsActive)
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
   * The list is empty because every column maps to Int or String.
   */
  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
