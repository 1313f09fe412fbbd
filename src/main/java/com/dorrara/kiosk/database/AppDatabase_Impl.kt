/*
 * Opens the kiosk's SQLite file through Room at schema version 2. On first open it creates the
 * employees, tasks and completions tables and marks the file with a fixed identity hash. The open
 * helper's delegate sends create, open and destructive-migration events to the builder's
 * callbacks. onOpen hands the connection to the invalidation tracker, which watches the same three
 * table names. DAOs are made lazily, one per database instance, and all of them share this
 * object's connection and transactions.
 */
package com.dorrara.kiosk.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomMasterTable
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * What Room's builder loads by name for AppDatabase: it creates the three tables as the *_Impl
 * DAOs read and write them, runs the builder's callbacks (AppDatabase seeds in onCreate) and
 * tells the invalidation tracker about the three tables, so the DAOs' flows emit after a write.
 */
@Suppress("DEPRECATION")
class AppDatabase_Impl : AppDatabase() {
  /**
   * Written once under the database's lock and read without it; volatile lets another thread see
   * the finished DAO rather than null.
   */
  @Volatile private var _employeeDao: EmployeeDao? = null

  @Volatile private var _taskDao: TaskDao? = null

  @Volatile private var _completionDao: CompletionDao? = null

  override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // The 2 is the schema version; an older file on disk is upgraded through the builder's
    // migrations or, where the builder allows it, wiped through dropAllTables and rebuilt.
    val _openCallback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(2) {
      override fun createAllTables(_db: SupportSQLiteDatabase) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `employees` (`id` INTEGER NOT NULL, `name` TEXT, `email` TEXT NOT NULL, `position` TEXT, `department` TEXT, `isActive` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tasks` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `instructions` TEXT, `category` TEXT, `priority` TEXT NOT NULL, `estimatedMinutes` INTEGER, `isActive` INTEGER NOT NULL, `hasBonus` INTEGER NOT NULL, `bonusAmount` REAL, `bonusMessage` TEXT, `createdAt` TEXT NOT NULL, `updatedAt` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // Unlike the other two tables, ids here come from SQLite and nothing is unique on taskId,
        // so one task can collect any number of completions.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `completions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `taskId` INTEGER NOT NULL, `employeeId` INTEGER NOT NULL, `employeeName` TEXT NOT NULL, `completedAt` TEXT NOT NULL, `timeSpent` INTEGER, `notes` TEXT, `bonusClaimed` INTEGER NOT NULL, `bonusAmount` REAL, `syncPending` INTEGER NOT NULL, `syncedAt` TEXT)")
        // The master table row holds IDENTITY_HASH, and on later opens RoomOpenHelper compares it
        // with the hash passed below.
        _db.execSQL(RoomMasterTable.CREATE_QUERY)
        _db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH))
      }

      override fun dropAllTables(_db: SupportSQLiteDatabase) {
        _db.execSQL("DROP TABLE IF EXISTS `employees`")
        _db.execSQL("DROP TABLE IF EXISTS `tasks`")
        _db.execSQL("DROP TABLE IF EXISTS `completions`")
        // Callbacks hear of the wipe only after all three tables are gone.
        mCallbacks?.forEach { it.onDestructiveMigration(_db) }
      }

      override fun onCreate(_db: SupportSQLiteDatabase) {
        mCallbacks?.forEach { it.onCreate(_db) }
      }

      // mDatabase must be set before the tracker starts, and the tracker starts before the
      // callbacks, so writes made in an onOpen callback already reach observers.
      override fun onOpen(_db: SupportSQLiteDatabase) {
        mDatabase = _db
        internalInitInvalidationTracker(_db)
        mCallbacks?.forEach { it.onOpen(_db) }
      }

      override fun onValidateSchema(_db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult =
          RoomOpenHelper.ValidationResult(true, null)
    }, IDENTITY_HASH, IDENTITY_HASH)
    val _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build()
    return config.sqliteOpenHelperFactory.create(_sqliteConfig)
  }

  /**
   * Flows re-query only when a write touches one of these names, so they must match the table
   * names used in the queries.
   */
  override fun createInvalidationTracker(): InvalidationTracker =
      InvalidationTracker(this, "employees", "tasks", "completions")

  override fun clearAllTables() {
    // Throws on the main thread; the three deletes share one transaction, so a failure part way
    // rolls back to the full tables.
    super.assertNotMainThread()
    val _db = super.getOpenHelper().writableDatabase
    try {
      super.beginTransaction()
      _db.execSQL("DELETE FROM `employees`")
      _db.execSQL("DELETE FROM `tasks`")
      _db.execSQL("DELETE FROM `completions`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
    }
  }

  /**
   * Double-checked: the unlocked read is the fast path, and the second read under the lock stops
   * two threads from building two DAOs.
   */
  override fun employeeDao(): EmployeeDao = _employeeDao ?: synchronized(this) {
    _employeeDao ?: EmployeeDao_Impl(this).also { _employeeDao = it }
  }

  override fun taskDao(): TaskDao = _taskDao ?: synchronized(this) {
    _taskDao ?: TaskDao_Impl(this).also { _taskDao = it }
  }

  override fun completionDao(): CompletionDao = _completionDao ?: synchronized(this) {
    _completionDao ?: CompletionDao_Impl(this).also { _completionDao = it }
  }

  private companion object {
    const val IDENTITY_HASH = "kiosk-database-2"
  }
}
