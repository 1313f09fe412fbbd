/*
 * Builds one shared Room database holding employee, task and completion tables, and fills it with
 * demo rows the first time its file is created. getDatabase creates the instance lazily under a
 * lock and stores it in INSTANCE. The builder's onCreate callback reads that same INSTANCE and
 * starts seedDatabase on a background coroutine. Room opens the file only on first use, so the
 * seed runs after getDatabase has stored the instance. The seed finishes asynchronously, so the
 * very first reads may still see empty tables.
 */
package com.dorrara.kiosk.database

import android.content.Context
import android.util.Log
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * With version 2 and destructive fallback, a stored database of another version that has no
 * migration is dropped and rebuilt, which fires onCreate and reseeds it.
 */
@Database(
    entities = [EmployeeEntity::class, TaskEntity::class, CompletionEntity::class],
    version = 2,
    exportSchema = false
)
/**
 * Room generates the concrete subclass and the DAO implementations behind these abstract
 * accessors.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun employeeDao(): EmployeeDao
    abstract fun taskDao(): TaskDao
    abstract fun completionDao(): CompletionDao

    companion object {
        /**
         * Volatile, so a thread taking the fast path outside the lock sees an instance fully
         * published by another thread.
         */
        @Volatile private var INSTANCE: AppDatabase? = null

        /**
         * The application context is passed to the builder so the singleton holds no reference to
         * an activity or other short-lived context.
         */
        fun getDatabase(context: Context): AppDatabase = INSTANCE ?: synchronized(this) {
            // Checked again under the lock: another thread may have built it while this one waited
            val instance = INSTANCE ?: Room.databaseBuilder(
                context.applicationContext, AppDatabase::class.java, "nature_kiosk_database"
            )
                .fallbackToDestructiveMigration() // Reset DB when schema changes
                .addCallback(object : Callback() {
                    // Runs only when Room creates the database file, either the first time or
                    // after a destructive reset, and not on later opens of an existing file.
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        super.onCreate(db)
                        // Reads INSTANCE rather than the local value, which is not yet assigned
                        // inside this builder expression; if INSTANCE were still null here,
                        // seeding would be skipped without any log.
                        INSTANCE?.let { database ->
                            CoroutineScope(Dispatchers.IO).launch {
                                // The scope is not tied to any lifecycle, so the seed keeps
                                // running even if the caller goes away, and an exception here is
                                // not reported back to getDatabase.
                                seedDatabase(database)
                            }
                        }
                    }
                })
                .build()
            // This assignment must happen before the first DAO call opens the database, since
            // onCreate depends on INSTANCE being set.
            INSTANCE = instance
            instance
        }

        private suspend fun seedDatabase(database: AppDatabase) {
            Log.d("AppDatabase", "=== STARTING DATABASE SEEDING ===")
            // Produces one UTC timestamp in ISO 8601 form with milliseconds and a literal Z, which
            // every seeded task shares as both createdAt and updatedAt.
            val now = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

            // Create multiple employees
            Log.d("AppDatabase", "Creating employee list...")
            // Ids are set explicitly, so these rows get the same keys on every fresh seed.
            val employees = listOf(
                EmployeeEntity(
                    id = 1,
                    name = "Demo Employee",
                    email = "demo@store.example",
                    position = "Team Member",
                    department = "Operations",
                    isActive = 1
                ),
                EmployeeEntity(
                    id = 2,
                    name = "Test User",
                    email = "test@store.example",
                    position = "Manager",
                    department = "Operations",
                    isActive = 1
                )
            )
            // Employees are inserted before tasks, and what happens on a key clash depends on how
            // EmployeeDao.insertAll is declared.
            database.employeeDao().insertAll(employees)
            Log.d("AppDatabase", "Inserted ${employees.size} employees")

            // Create multiple tasks
            Log.d("AppDatabase", "Creating task list...")
            // Every seeded task is active. Tasks with hasBonus = 1 carry a bonus and a message,
            // and those with 0 leave both null.
            val tasks = listOf(
                TaskEntity(
                    id = 1,
                    title = "Clean Store Entrance",
                    description = "Sweep and mop the front entrance area",
                    instructions = "Use the mop in the supply closet",
                    category = "Cleaning",
                    priority = "high",
                    estimatedMinutes = 15,
                    isActive = 1,
                    hasBonus = 0,
                    bonusAmount = null,
                    bonusMessage = null,
                    createdAt = now,
                    updatedAt = now
                ),
                TaskEntity(
                    id = 2,
                    title = "Restock Produce Section",
                    description = "Bring fresh produce from cooler to display",
                    instructions = "Check for expired items first",
                    category = "Stocking",
                    priority = "critical",
                    estimatedMinutes = 30,
                    isActive = 1,
                    hasBonus = 1,
                    bonusAmount = 5.0,
                    bonusMessage = "Quick turnaround bonus!",
                    createdAt = now,
                    updatedAt = now
                ),
                TaskEntity(
                    id = 3,
                    title = "Count Register Drawer",
                    description = "Count cash in register #1",
                    instructions = "Use the cash counting form",
                    category = "Finance",
                    priority = "medium",
                    estimatedMinutes = 10,
                    isActive = 1,
                    hasBonus = 0,
                    bonusAmount = null,
                    bonusMessage = null,
                    createdAt = now,
                    updatedAt = now
                ),
                TaskEntity(
                    id = 4,
                    title = "Water Plants",
                    description = "Water all indoor plants in the store",
                    instructions = "Check soil moisture first",
                    category = "Maintenance",
                    priority = "low",
                    estimatedMinutes = 20,
                    isActive = 1,
                    hasBonus = 0,
                    bonusAmount = null,
                    bonusMessage = null,
                    createdAt = now,
                    updatedAt = now
                ),
                TaskEntity(
                    id = 5,
                    title = "Check Refrigeration Units",
                    description = "Verify all coolers and freezers are at proper temperature",
                    instructions = "Record temperatures on clipboard",
                    category = "Maintenance",
                    priority = "critical",
                    estimatedMinutes = 15,
                    isActive = 1,
                    hasBonus = 1,
                    bonusAmount = 10.0,
                    bonusMessage = "Critical safety task!",
                    createdAt = now,
                    updatedAt = now
                ),
                TaskEntity(
                    id = 6,
                    title = "Organize Back Storage",
                    description = "Arrange boxes by category in the back room",
                    instructions = "Heavy items on bottom shelves",
                    category = "Organization",
                    priority = "medium",
                    estimatedMinutes = 45,
                    isActive = 1,
                    hasBonus = 0,
                    bonusAmount = null,
                    bonusMessage = null,
                    createdAt = now,
                    updatedAt = now
                )
            )
            // Inserts six tasks with ids 1 through 6; only ids 2 and 5 carry bonuses, of 5.0 and
            // 10.0.
            database.taskDao().insertAll(tasks)
            Log.d("AppDatabase", "Inserted ${tasks.size} tasks")
            // Nothing is inserted into the completion table, so a fresh database starts with no
            // completions.
            Log.d("AppDatabase", "=== DATABASE SEEDING COMPLETE ===")
        }
    }
}
