package com.dorrara.kiosk

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.dorrara.kiosk.database.AppDatabase
import com.dorrara.kiosk.database.EmployeeEntity
import com.dorrara.kiosk.database.TaskEntity
import com.dorrara.kiosk.databinding.ActivityMainBinding
import com.dorrara.kiosk.repository.KioskRepository
import com.dorrara.kiosk.sync.SseService
import com.dorrara.kiosk.sync.SyncScheduler
import com.dorrara.kiosk.sync.TaskLockManager
import com.dorrara.kiosk.ui.EmployeeSelectionDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {
    
    lateinit var binding: ActivityMainBinding
    lateinit var repository: KioskRepository
    lateinit var taskAdapter: TaskAdapter
    
    // IDs of tasks completed today
    val completedToday = mutableSetOf<Int>()
    
    // Track who completed each task (taskId -> employee name)
    val completionMap = mutableMapOf<Int, String>()
    
    // Current active tasks
    val tasks = mutableListOf<TaskEntity>()
    
    // Device ID for task locking
    private lateinit var deviceId: String
    
    // Cached employees list for instant access
    private var cachedEmployees: List<EmployeeEntity> = emptyList()
    
    // SSE service for web sync
    private val sseService = SseService()
    
    // Immersive fullscreen mode status
    private var isFullscreenEnabled = true
    
    enum class SyncStatus {
        SUCCESS, SYNCING, ERROR, OFFLINE
    }
    
    enum class InfoBoardType {
        SUCCESS, WARNING, ERROR, INFO
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        // binding must be assigned before enableImmersiveMode or any debugLog call, since both
        // write to binding.debugText.
        setContentView(binding.root)
        
        // ACTIVATE IMMERSIVE FULLSCREEN MODE - kiosk mode
        enableImmersiveMode()
        
        debugLog("App started")
        
        repository = KioskRepository(this)
        deviceId = TaskLockManager.getDeviceId(this)
        // Only the first 8 characters of the device ID are logged.
        debugLog("Repository created, Device ID: ${deviceId.take(8)}")
        
        // Schedule background sync for website updates (if enabled)
        if (getSharedPreferences("kiosk_settings", Context.MODE_PRIVATE).getBoolean("sync_enabled", true)) {
            // This is checked once per onCreate; turning sync off later does not cancel work
            // already scheduled here.
            SyncScheduler.schedulePeriodicSync(this)
            debugLog("Background sync scheduled")
        }
        
        setupRecyclerView()
        setupSwipeRefresh()
        updateDateTime()
        
        // Sweep expired task locks every minute
        lifecycleScope.launch { cleanupLocksPeriodically() }
        
        // Admin menu trigger - 4 clicks, each within 2 seconds of the previous one
        var kClickCount = 0
        var kClickTime = 0L
        binding.logoK.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            
            // Reset counter if more than 2 seconds since last click
            if (currentTime - kClickTime > 2000) {
                kClickCount = 0
            }
            
            kClickCount++
            kClickTime = currentTime
            
            if (kClickCount >= 4) {
                // The counter is reset before opening the menu so a fifth quick tap does not open
                // a second menu.
                kClickCount = 0
                showAdminMenu()
            }
        }
        
        // CRITICAL: Don't load tasks until database is seeded
        debugLog("Waiting for database seeding...")
        // The indicator starts as OFFLINE until the SSE state or a refresh reports otherwise.
        updateSyncStatus(SyncStatus.OFFLINE)
        
        // Wait for seed to complete, then load tasks
        lifecycleScope.launch {
            // Tasks are read only after a fixed one-second wait, with no signal from the seeding
            // itself. If the list is still empty on first emission, handleLoadedTasks shows the
            // empty state.
            delay(1000) // Give seed 1 second to complete
            debugLog("Delay complete, loading tasks...")
            loadTasks()
            loadEmployees()
            observeCompletions()
        }
        
        // Start time updater
        lifecycleScope.launch {
            // This loop runs until lifecycleScope is cancelled when the activity is destroyed, so
            // the clock never lags by more than about a second.
            while (true) {
                delay(1000) // Update every second
                updateDateTime()
            }
        }
        
        // Check if SSE is enabled
        val sseEnabled = getSharedPreferences("kiosk_settings", Context.MODE_PRIVATE)
            .getBoolean("sse_enabled", true)
        
        // sse_enabled defaults to true and is read only here, so a change needs the activity to be
        // recreated.
        if (sseEnabled) {
            // Connect to SSE for instant sync
            debugLog("\ud83d\udce1 Starting SSE connection for instant updates")
            updateInfoBoard("Connecting to server...", InfoBoardType.INFO)
            sseService.connect()
            
            // Observe SSE connection state and events
            observeSseEvents()
        } else {
            debugLog("\ud83d\udce1 SSE disabled - using background sync only")
            updateInfoBoard("Offline mode - using background sync", InfoBoardType.WARNING)
        }
        
        // Run startup debugging in background
        lifecycleScope.launch {
            runStartupChecks()
        }
    }
    
    // Startup checks: what the local database holds, on the debug panel. Opening the database
    // here also starts the first-run seed.
    private suspend fun runStartupChecks() {
        val database = AppDatabase.getDatabase(this)
        debugLog("DB: ${database.taskDao().getActiveTasksList().size} tasks, " +
            "${database.employeeDao().getAllActiveList().size} employees, " +
            "${database.completionDao().getTodayCompletionsCount()} completed today")
    }
    
    // Simple debug logging to log view
    fun debugLog(message: String) {
        val timestamp = java.text.SimpleDateFormat("HH:mm:ss", java.util.Locale.US).format(java.util.Date())
        val currentLog = binding.debugText.text.toString()
        // The newest entry goes first, so take(500) trims the oldest text. For example, 480
        // existing chars plus a 40-char line keeps the new line and the first 460 chars of the old
        // log.
        val newLog = "$timestamp: $message\n$currentLog"
        // Keep only the newest 500 chars
        binding.debugText.text = newLog.take(500)
    }
    
    private fun setupRecyclerView() {
        // A completed tile opens the reset dialog; an open tile must first win the lock before the
        // employee picker appears.
        taskAdapter = TaskAdapter(tasks, completedToday, completionMap) { task ->
            val isCompleted = completedToday.contains(task.id)
            
            if (isCompleted) {
                // Task is completed - show reset confirmation
                debugLog("Task ${task.id} is completed - showing reset confirmation")
                showResetConfirmationDialog(task)
            } else {
                // Task is open - try to lock it first
                if (TaskLockManager.tryLock(task.id, deviceId)) {
                    debugLog("\ud83d\udd12 Locked task ${task.id} - ${task.title}")
                    // Hide keyboard when dialog opens
                    hideKeyboard()
                    // The keyboard is hidden before the picker opens, using the root view's window
                    // token.
                    showEmployeeSelectionDialog(task)
                } else {
                    debugLog("\u26a0\ufe0f Task ${task.id} is being worked on by another tablet")
                    Toast.makeText(
                        this,
                        "\u26a0\ufe0f Another tablet is currently working on this task",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        
        // 3-column grid layout
        binding.recyclerView.apply {
            // Tiles are laid out in three columns.
            layoutManager = GridLayoutManager(this@MainActivity, 3)
            adapter = taskAdapter
        }
    }
    
    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.root.windowToken, 0)
    }
    
    private fun setupSwipeRefresh() {
        binding.swipeRefresh.setOnRefreshListener {
            refreshData()
        }
    }
    
    // Update date and clock
    private fun updateDateTime() {
        val now = java.util.Date()
        // Locale.US keeps day and month names in English whatever the device locale. "hh:mm a" is
        // 12-hour, for example "03:07 PM".
        val dateFormat = java.text.SimpleDateFormat("EEEE, MMMM d, yyyy", java.util.Locale.US)
        val timeFormat = java.text.SimpleDateFormat("hh:mm a", java.util.Locale.US)
        
        binding.dateText.text = dateFormat.format(now)
        binding.timeText.text = timeFormat.format(now)
    }
    
    // Update sync status indicator
    fun updateSyncStatus(status: SyncStatus) {
        // Status colors are resolved but not shown; the info board carries the messages
        when (status) {
            SyncStatus.SUCCESS -> {
                Color.parseColor("#10B981")
            }
            SyncStatus.SYNCING -> {
                Color.parseColor("#F59E0B")
            }
            SyncStatus.ERROR -> {
                Color.parseColor("#EF4444")
            }
            SyncStatus.OFFLINE -> {
                Color.parseColor("#9CA3AF")
            }
        }
    }
    
    // Update info board message
    fun updateInfoBoard(message: String, type: InfoBoardType) {
        binding.infoBoardMessage.text = message
        
        // Update background color based on type
        val backgroundColor = when (type) {
            // Each type maps to a fixed background color. The board is made visible on every call,
            // so the first message also reveals it.
            InfoBoardType.SUCCESS -> "#16a34a"  // green-600
            InfoBoardType.WARNING -> "#f59e0b"  // amber-500/yellow
            InfoBoardType.ERROR -> "#dc2626"    // red-600
            InfoBoardType.INFO -> "#6b7280"     // gray-500
        }
        binding.infoBoardMessage.setBackgroundColor(Color.parseColor(backgroundColor))
        
        // Show the info board message
        binding.infoBoardMessage.visibility = View.VISIBLE
    }
    
    // Load tasks from local DB
    fun loadTasks() {
        lifecycleScope.launch {
            debugLog("Starting to collect tasks from repository...")
            // The list is changed in place (clear plus addAll) rather than replaced, because
            // TaskAdapter was given this same list instance and would otherwise keep showing the
            // old one.
            repository.getActiveTasks().collectLatest { taskList ->
                handleLoadedTasks(taskList)
            }
        }
    }
    
    // Update task count badges
    fun updateTaskBadges(taskList: List<TaskEntity>) {
        // Open counts only tasks in this list that are not completed today, but done counts every
        // completion today. With 10 tasks, 3 of them done, and 1 completion for a task no longer
        // active, this gives 7 open and 4 done, so the two badges need not add up to the list
        // size.
        val openCount = taskList.count { !completedToday.contains(it.id) }
        val doneCount = completedToday.size
        
        binding.openTasksBadge.text = "$openCount Tasks Open"
        binding.doneTasksBadge.text = "$doneCount Tasks Done"
        binding.doneTasksBadge.visibility = android.view.View.VISIBLE
        
        debugLog("Updated badges: $openCount open, $doneCount done")
    }
    
    // Observe today's completions
    private fun observeCompletions() {
        lifecycleScope.launch {
            repository.getTodayCompletions().collectLatest { completions ->
                handleCompletions(completions)
            }
        }
    }
    
    // Manual refresh
    private fun refreshData() {
        lifecycleScope.launch {
            updateSyncStatus(SyncStatus.SYNCING)
            updateInfoBoard("Syncing data...", InfoBoardType.INFO)
            
            // Sync both tasks and completions
            val syncResult = repository.refreshFromServer()
            
            if (syncResult.isSuccess) {
                updateSyncStatus(SyncStatus.SUCCESS)
                updateInfoBoard("\u2713 Sync complete", InfoBoardType.SUCCESS)
                debugLog("\ud83d\udd04 Manual refresh successful - completions synced")
                // Reset to default message after 2 seconds
                delay(2000)
                updateInfoBoard("System Ready", InfoBoardType.INFO)
            } else {
                updateSyncStatus(SyncStatus.ERROR)
                updateInfoBoard("\u2717 Sync failed - check connection", InfoBoardType.ERROR)
                debugLog("\u274c Manual refresh failed")
            }
            
            // Reload tasks from local DB
            loadTasks()
            
            // Completions will auto-refresh via Flow observer
            debugLog("\u267b\ufe0f Refreshing completions UI...")
            
            // The spinner is cleared only after this final wait. After a successful sync it stops
            // about 2.5 s after the sync returns (2 s plus 0.5 s), and after a failure about 0.5
            // s.
            delay(500)
            binding.swipeRefresh.isRefreshing = false
        }
    }
    
    // Observe SSE events from website
    private fun observeSseEvents() {
        // Observe connection state
        lifecycleScope.launch {
            sseService.connectionState.collectLatest { state ->
                handleSseState(state)
            }
        }
        
        // Observe events
        lifecycleScope.launch {
            sseService.events.collectLatest { event ->
                handleSseEvent(event)
            }
        }
    }
    
    // Show employee selection dialog
    private fun showEmployeeSelectionDialog(task: TaskEntity) {
        EmployeeSelectionDialog.show(
            context = this,
            task = task,
            employees = cachedEmployees,
            deviceId = deviceId,
            onComplete = { employee, timeSpent, notes ->
                completeTask(task, employee, timeSpent, notes)
            }
        )
    }
    
    // Show reset confirmation dialog
    private fun showResetConfirmationDialog(task: TaskEntity) {
        // A task can be in completedToday without a name in the map, in which case "Unknown" is
        // shown.
        val completerName = completionMap[task.id] ?: "Unknown"
        
        // Inflate custom dialog layout using layoutInflater
        val dialogView = layoutInflater.inflate(R.layout.dialog_reset_confirmation, null)
        
        val dialog = android.app.AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(true)
            .create()
        
        // Populate task info
        dialogView.findViewById<TextView>(R.id.taskTitle).text = task.title
        dialogView.findViewById<TextView>(R.id.completerName).text = completerName
        
        // Cancel button
        dialogView.findViewById<TextView>(R.id.cancelButton).setOnClickListener {
            dialog.dismiss()
        }
        
        // Reset button
        dialogView.findViewById<TextView>(R.id.resetButton).setOnClickListener {
            // The dialog is dismissed before the reset starts, so a second tap on Reset cannot
            // fire it twice.
            dialog.dismiss()
            resetTask(task)
        }
        
        // Set dialog window background frame
        dialog.window?.setBackgroundDrawableResource(android.R.drawable.dialog_holo_light_frame)
        
        dialog.show()
    }
    
    // Load employees into the cache used by the selection dialog
    private suspend fun loadEmployees() {
        // Each emission replaces the cache. The selection dialog gets whatever list was emitted
        // last, and it is empty until the first emission.
        repository.getActiveEmployees().collect { employees ->
            cachedEmployees = employees
            debugLog("Cached ${employees.size} employees")
        }
    }
    
    // Reset task back to open status
    private fun resetTask(task: TaskEntity) {
        lifecycleScope.launch {
            debugLog("Resetting task ${task.id} - ${task.title}")
            
            val result = repository.resetTask(task.id)
            
            if (result.isSuccess) {
                debugLog("\u2705 Task ${task.id} reset successfully")
                Toast.makeText(
                    this@MainActivity,
                    "Task reset to open status",
                    Toast.LENGTH_SHORT
                ).show()
                
                updateInfoBoard("\u2713 ${task.title} reset to open", InfoBoardType.SUCCESS)
                
                // Check if sync is enabled in settings
                val syncEnabled = getSharedPreferences("kiosk_settings", Context.MODE_PRIVATE)
                    .getBoolean("sync_enabled", true)
                
                // The setting is read again on every reset, so a change made in SettingsActivity
                // applies without a restart. Background scheduling in onCreate only checks it at
                // startup.
                if (syncEnabled) {
                    debugLog("Syncing after task reset...")
                    updateSyncStatus(SyncStatus.SYNCING)
                    val syncResult = repository.refreshFromServer()
                    
                    if (syncResult.isSuccess) {
                        debugLog("Post-reset sync successful")
                        updateSyncStatus(SyncStatus.SUCCESS)
                    } else {
                        debugLog("Post-reset sync failed")
                        updateSyncStatus(SyncStatus.ERROR)
                    }
                }
                
                // Reload tasks from local DB
                loadTasks()
            } else {
                debugLog("\u274c Failed to reset task ${task.id}")
                Toast.makeText(
                    this@MainActivity,
                    "Error resetting task: ${result.exceptionOrNull()?.message}",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
    
    // Complete task with employee
    private fun completeTask(task: TaskEntity, employee: EmployeeEntity, timeSpent: Int?, notes: String?) {
        lifecycleScope.launch {
            val result = repository.completeTask(
                taskId = task.id,
                employeeId = employee.id,
                employeeName = employee.name ?: employee.email,
                timeSpent = timeSpent,
                notes = notes,
                bonusClaimed = task.hasBonus,
                bonusAmount = task.bonusAmount
            )
            
            if (result.isSuccess) {
                // RELEASE LOCK after task completion
                TaskLockManager.unlock(task.id, deviceId)
                debugLog("\ud83d\udd13 Unlocked task ${task.id}")
                
                // hasBonus is an Int flag and only 1 counts; a null bonusAmount falls back to the
                // plain message. "$${...}" prints a literal dollar sign followed by the amount, so
                // an amount of 5 shows as "$5".
                val bonusMessage = if (task.hasBonus == 1 && task.bonusAmount != null) {
                    "\ud83c\udf89 Task completed! ${employee.name ?: employee.email} earned $${task.bonusAmount} bonus!"
                } else {
                    "\u2705 Task completed successfully!"
                }
                Toast.makeText(this@MainActivity, bonusMessage, Toast.LENGTH_LONG).show()
                
                val infoBoardMessage = if (task.hasBonus == 1 && task.bonusAmount != null) {
                    "\u2713 ${employee.name ?: employee.email} completed ${task.title} (+$${task.bonusAmount})"
                } else {
                    "\u2713 ${employee.name ?: employee.email} completed ${task.title}"
                }
                updateInfoBoard(infoBoardMessage, InfoBoardType.SUCCESS)
                
                // Check if sync is enabled in settings
                val syncEnabled = getSharedPreferences("kiosk_settings", Context.MODE_PRIVATE)
                    .getBoolean("sync_enabled", true)
                
                // The setting is read per completion, like in resetTask. The task is already saved
                // locally, so a failed sync only changes the status, not the result shown to the
                // user.
                if (syncEnabled) {
                    debugLog("Syncing after task completion...")
                    updateSyncStatus(SyncStatus.SYNCING)
                    val syncResult = repository.refreshFromServer()
                    
                    if (syncResult.isSuccess) {
                        debugLog("Post-completion sync successful")
                        updateSyncStatus(SyncStatus.SUCCESS)
                    } else {
                        debugLog("Post-completion sync failed")
                        updateSyncStatus(SyncStatus.ERROR)
                    }
                }
                
                // Reload tasks from local DB
                loadTasks()
            } else {
                // ERROR OCCURRED - RELEASE LOCK
                TaskLockManager.unlock(task.id, deviceId)
                debugLog("\ud83d\udd13 Unlocked task ${task.id} (error occurred)")
                
                Toast.makeText(
                    this@MainActivity,
                    "Error completing task: ${result.exceptionOrNull()?.message}",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
    
    // Show admin menu on secret gesture
    private fun showAdminMenu() {
        debugLog("\ud83d\udd13 Admin menu opened")
        
        // Inflate custom dialog layout using layoutInflater
        val dialogView = layoutInflater.inflate(R.layout.dialog_admin_menu, null)
        
        val dialog = android.app.AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(true)
            .create()
        
        // Update connection status badges
        val connectedBadge = dialogView.findViewById<TextView>(R.id.adminConnectedBadge)
        val offlineBadge = dialogView.findViewById<TextView>(R.id.adminOfflineBadge)
        
        // This is a snapshot taken when the menu opens; the badges do not follow later connection
        // changes while it stays open.
        if (sseService.isConnected()) {
            connectedBadge.visibility = android.view.View.VISIBLE
            offlineBadge.visibility = android.view.View.GONE
        } else {
            connectedBadge.visibility = android.view.View.GONE
            offlineBadge.visibility = android.view.View.VISIBLE
        }
        
        // Settings button
        dialogView.findViewById<TextView>(R.id.adminSettingsButton).setOnClickListener {
            dialog.dismiss()
            startActivity(Intent(this, SettingsActivity::class.java))
        }
        
        // Sync button
        dialogView.findViewById<TextView>(R.id.adminSyncButton).setOnClickListener {
            dialog.dismiss()
            // refreshData also clears the swipe spinner when it ends, which is harmless when no
            // swipe started it.
            refreshData()
            Toast.makeText(this, "Syncing data...", Toast.LENGTH_SHORT).show()
        }
        
        // Fullscreen toggle button
        val fullscreenButton = dialogView.findViewById<TextView>(R.id.adminFullscreenButton)
        fullscreenButton.text = if (isFullscreenEnabled) "\ud83d\udcf1 Exit Fullscreen" else "\ud83d\udda5\ufe0f Enter Fullscreen"
        fullscreenButton.setOnClickListener {
            dialog.dismiss()
            if (isFullscreenEnabled) {
                disableImmersiveMode()
                // This flag is what onWindowFocusChanged checks; it must match the mode just
                // applied.
                isFullscreenEnabled = false
                Toast.makeText(this, "Fullscreen disabled", Toast.LENGTH_SHORT).show()
                debugLog("Fullscreen disabled via admin menu")
            } else {
                enableImmersiveMode()
                isFullscreenEnabled = true
                Toast.makeText(this, "Fullscreen enabled", Toast.LENGTH_SHORT).show()
                debugLog("Fullscreen enabled via admin menu")
            }
        }
        
        // Close button
        dialogView.findViewById<TextView>(R.id.adminCloseButton).setOnClickListener {
            dialog.dismiss()
            debugLog("Admin menu closed")
        }
        
        // Set dialog window background frame
        dialog.window?.setBackgroundDrawableResource(android.R.drawable.dialog_holo_light_frame)
        
        dialog.show()
    }
    
    /**
     * Enable immersive fullscreen mode
     * Hides navigation bar and status bar, allows swipe to reveal
     * Essential for kiosk mode - maximizes screen space
     */
    private fun enableImmersiveMode() {
        // Allow content to extend into display cutout (notch/camera) area for true edge-to-edge
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            // This applies from API 28, where display cutout modes exist. Short-edge mode lets
            // content draw into the notch area.
            window.attributes.layoutInDisplayCutoutMode = 
                android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        
        // insetsController exists from API 30; older releases fall through to the deprecated
        // systemUiVisibility flags below.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // Android 11+ (API 30+)
            window.setDecorFitsSystemWindows(false)
            
            val controller = window.insetsController
            controller?.apply {
                // Hide status bar AND navigation gesture area
                hide(android.view.WindowInsets.Type.statusBars() or 
                     android.view.WindowInsets.Type.navigationBars() or
                     android.view.WindowInsets.Type.systemBars())
                
                // Show system bars temporarily on swipe from edge
                systemBarsBehavior = android.view.WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            // Android 10 and below - legacy method
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (
                // Prevent layout shift when system bars appear
                android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                // Hide navigation bar
                or android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                // Hide status bar
                or android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                // Allow swipes to temporarily show bars
                or android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            )
        }
        
        debugLog("\ud83d\udda5\ufe0f Immersive fullscreen enabled (edge-to-edge, no nav buttons)")
    }
    
    /**
     * Disable immersive mode
     * Shows navigation bar and status bar
     */
    private fun disableImmersiveMode() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // Android 11+ (API 30+)
            val controller = window.insetsController
            // Only the bars are shown again. The setDecorFitsSystemWindows(false) and cutout
            // settings from enableImmersiveMode stay in effect.
            controller?.show(android.view.WindowInsets.Type.statusBars() or 
                           android.view.WindowInsets.Type.navigationBars())
        } else {
            // Android 10 and below - legacy method
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = android.view.View.SYSTEM_UI_FLAG_VISIBLE
        }
        
        debugLog("\ud83d\udcf1 Immersive fullscreen disabled")
    }
    
    /**
     * Re-enable immersive mode when window regains focus
     * Called after popups, dialogs, or app switches
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Dialogs and app switches take focus and can bring the bars back, so they are hidden
        // again on regaining focus. The flag keeps this from undoing an admin "Exit Fullscreen",
        // and each call also adds a line to the debug log.
        if (hasFocus && isFullscreenEnabled) {
            enableImmersiveMode()
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // Disconnect SSE when app closes
        sseService.disconnect()
        debugLog("\ud83d\udd0c SSE disconnected")
    }
}
