/*
 * Runs a kiosk screen that shows a three-column grid of tasks, a live clock and a connection
 * banner, and lets staff complete or reopen tasks. Task state flows from TaskViewModel's uiState
 * into the grid, and Socket.IO task events are forwarded to the same ViewModel, so server-side
 * changes reach the grid without a manual refresh. Tapping an open task waits for the employee
 * list, which is loaded once with retries, then opens a completion dialog whose result is applied
 * optimistically and posted to the API. Tapping a completed task deletes its completion on the
 * server and reloads. Background work runs in lifecycleScope, so it is cancelled when the activity
 * is destroyed.
 */
package com.dorrara.kiosk.ui

import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.dorrara.kiosk.api.CompletionRequest
import com.dorrara.kiosk.api.RetrofitClient
import com.dorrara.kiosk.databinding.ActivityMainBinding
import com.dorrara.kiosk.models.Employee
import com.dorrara.kiosk.models.Task
import com.dorrara.kiosk.sync.SocketIORealtimeService
import com.dorrara.kiosk.viewmodel.TaskViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var viewModel: TaskViewModel
    /**
     * Replaced by a new instance on every Success state, so it must not be cached elsewhere.
     */
    private lateinit var taskAdapter: TaskAdapter

    // Socket.IO Real-Time Service
    private val socketIOService = SocketIORealtimeService()

    // Employees
    private var employees: List<Employee> = emptyList()
    /**
     * Guards against overlapping employee requests; completeTask also polls it to decide whether
     * to wait.
     */
    private var employeesLoading = false
    /**
     * Set only after a successful fetch; once true, loadEmployees becomes a no-op for the rest of
     * the activity's life.
     */
    private var employeesLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Called before the ViewModel is created and before any API call this activity makes.
        RetrofitClient.loadSyncUrl(this)
        viewModel = ViewModelProvider(this)[TaskViewModel::class.java]

        // If one setup step throws, the steps after it are skipped and the error is only logged,
        // so the screen can come up partly wired.
        try {
            setupRecyclerView()
            setupSwipeRefresh()
            binding.retryButton.setOnClickListener { viewModel.retry() }
            observeUiState()
            updateDateTime()
            setupRealtime()
            loadEmployees()
        } catch (e: Exception) {
            android.util.Log.e("MainActivity", "Setup error: ${e.message}", e)
        }

        // Outside the try, so the clock keeps ticking even when setup fails; binding is already
        // set by then. The loop has no exit and stops only when lifecycleScope is cancelled at
        // destroy.
        lifecycleScope.launch {
            while (true) {
                delay(1000)
                updateDateTime()
            }
        }
    }

    private fun setupRecyclerView() {
        taskAdapter = TaskAdapter(
            emptyList(),
            emptySet(),
            emptyMap()
        ) { task ->
            completeTask(task)
        }

        // Fixed three-column grid; task clicks are routed to completeTask.
        val layoutManager = GridLayoutManager(this, 3)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = taskAdapter
    }

    private fun setupSwipeRefresh() {
        binding.swipeRefresh.setOnRefreshListener {
            viewModel.loadTasks()
        }
    }

    private fun observeUiState() {
        lifecycleScope.launch {
            // collectLatest would cancel an unfinished block on a newer state, but the block never
            // suspends, so each state is fully applied.
            viewModel.uiState.collectLatest { state ->
                binding.swipeRefresh.isRefreshing = false

                when (state) {
                    is UiState.Loading -> {
                        binding.loadingProgress.visibility = View.VISIBLE
                        binding.recyclerView.visibility = View.GONE
                        binding.emptyLayout.visibility = View.GONE
                        binding.errorLayout.visibility = View.GONE
                    }

                    is UiState.Success -> {
                        binding.loadingProgress.visibility = View.GONE
                        binding.recyclerView.visibility = View.VISIBLE
                        binding.emptyLayout.visibility = View.GONE
                        binding.errorLayout.visibility = View.GONE

                        // The badge counts come from the state itself; the filtered lists below
                        // feed only the log.
                        updateAdapter(state.tasks)

                        binding.openTasksBadge.text = "${state.openCount} OPEN"
                        binding.openTasksBadge.visibility = View.VISIBLE
                        binding.doneTasksBadge.text = "${state.doneCount} DONE"
                        binding.doneTasksBadge.visibility = View.VISIBLE
                        
                        val completedTasks = state.tasks.filter { it.isCompleted }
                        val openTasks = state.tasks.filter { !it.isCompleted }
                        android.util.Log.d("MainActivity", "========== UI UPDATE ==========")
                        android.util.Log.d("MainActivity", "Total: ${state.tasks.size} tasks")
                        android.util.Log.d("MainActivity", "OPEN (${state.openCount}): ${openTasks.map { it.title }}")
                        android.util.Log.d("MainActivity", "DONE (${state.doneCount}): ${completedTasks.map { it.title }}")
                    }

                    is UiState.Empty -> {
                        binding.loadingProgress.visibility = View.GONE
                        binding.recyclerView.visibility = View.GONE
                        binding.emptyLayout.visibility = View.VISIBLE
                        binding.errorLayout.visibility = View.GONE
                        android.util.Log.d("MainActivity", "UI Empty: No tasks available")
                    }

                    is UiState.Error -> {
                        binding.loadingProgress.visibility = View.GONE
                        binding.recyclerView.visibility = View.GONE
                        binding.emptyLayout.visibility = View.GONE
                        binding.errorLayout.visibility = View.VISIBLE

                        // Besides switching to the error layout, every Error state also raises a
                        // long toast.
                        val errorMessage = state.error.getMessage()
                        android.util.Log.e("MainActivity", "UI Error: $errorMessage")
                        Toast.makeText(this@MainActivity, "❌ ERROR: $errorMessage", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    private fun updateAdapter(tasks: List<Task>) {
        // Every completed task maps to the fixed label "System", whoever completed it; open tasks
        // get no entry.
        val completionEmployees = tasks.filter { it.isCompleted }.associate { task ->
            task.id to "System"
        }

        // A fresh adapter is built and attached for each list instead of updating the old one,
        // which also resets the click callback to completeTask.
        taskAdapter = TaskAdapter(
            tasks,
            emptySet(),
            completionEmployees
        ) { task ->
            completeTask(task)
        }
        binding.recyclerView.adapter = taskAdapter
        android.util.Log.d("MainActivity", "Adapter updated with ${tasks.size} tasks")
    }

    private fun updateDateTime() {
        val now = Date()
        // Locale.US keeps English day and month names whatever the device locale; both formatters
        // are rebuilt on every one-second tick.
        val dateFormat = SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.US)
        // "hh" gives a zero-padded 12-hour clock, so 21:05 shows as "09:05 PM".
        val timeFormat = SimpleDateFormat("hh:mm a", Locale.US)

        binding.dateText.text = dateFormat.format(now)
        binding.timeText.text = timeFormat.format(now)
    }

    // ==================== SOCKET.IO REAL-TIME SYNC ====================

    private fun setupRealtime() {
        try {
            // Listen for connection state changes
            lifecycleScope.launch {
                // Maps each connection state to a banner text and background; any state not
                // listed, including an initial idle one, shows "Ready".
                socketIOService.connectionState.collectLatest { state ->
                    when (state) {
                        SocketIORealtimeService.ConnectionState.CONNECTED -> {
                            binding.infoBoardMessage.text = "🟢 LIVE (Socket.IO)"
                            binding.infoBoardMessage.setBackgroundColor(0xFF16A34A.toInt())
                            android.util.Log.d("MainActivity", "Socket.IO CONNECTED")
                        }
                        SocketIORealtimeService.ConnectionState.CONNECTING -> {
                            binding.infoBoardMessage.text = "🟡 Connecting..."
                            binding.infoBoardMessage.setBackgroundColor(0xFFF59E0B.toInt())
                        }
                        SocketIORealtimeService.ConnectionState.ERROR -> {
                            binding.infoBoardMessage.text = "🔴 Offline"
                            binding.infoBoardMessage.setBackgroundColor(0xFFDC2626.toInt())
                        }
                        else -> {
                            binding.infoBoardMessage.text = "⚪ Ready"
                            binding.infoBoardMessage.setBackgroundColor(0xFF6B7280.toInt())
                        }
                    }
                }
            }

            // Listen for real-time events from Socket.IO
            lifecycleScope.launch {
                // Only the three task events change ViewModel state; the two completion events
                // just log and toast, leaving the grid to be corrected by task updates or reloads.
                socketIOService.events.collect { event ->
                    when (event) {
                        is SocketIORealtimeService.RealtimeEvent.CompletionCreated -> {
                            android.util.Log.d("MainActivity", "✅ Socket.IO: Task ${event.taskId} completed by ${event.completedByName}")
                            Toast.makeText(
                                this@MainActivity,
                                "🔔 Task completed: ${event.completedByName}",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        is SocketIORealtimeService.RealtimeEvent.CompletionDeleted -> {
                            android.util.Log.d("MainActivity", "✅ Socket.IO: Completion ${event.completionId} deleted")
                            Toast.makeText(
                                this@MainActivity,
                                "🔔 Completion reset",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        is SocketIORealtimeService.RealtimeEvent.TaskCreated -> {
                            android.util.Log.d("MainActivity", "🎉 Socket.IO: New task created - ${event.task.title}")
                            Toast.makeText(
                                this@MainActivity,
                                "🔔 New task: ${event.task.title}",
                                Toast.LENGTH_SHORT
                            ).show()
                            // Sent to the ViewModel after the toast so the new task appears
                            // without a full reload.
                            viewModel.addTask(event.task)
                        }
                        is SocketIORealtimeService.RealtimeEvent.TaskUpdated -> {
                            android.util.Log.d("MainActivity", "🔄 Socket.IO: Task ${event.task.id} updated - ${event.task.title}")
                            viewModel.updateSingleTask(event.task)
                        }
                        is SocketIORealtimeService.RealtimeEvent.TaskDeleted -> {
                            android.util.Log.d("MainActivity", "🗑️ Socket.IO: Task ${event.taskId} deleted")
                            Toast.makeText(
                                this@MainActivity,
                                "🔔 Task deleted",
                                Toast.LENGTH_SHORT
                            ).show()
                            // Removes the task by id only; no server reload follows.
                            viewModel.removeTask(event.taskId)
                        }
                        else -> {}
                    }
                }
            }

            // Connect to Socket.IO
            socketIOService.connect()

        } catch (e: Exception) {
            android.util.Log.e("MainActivity", "Socket.IO setup error", e)
            // On a setup failure the banner falls back to the same neutral "Ready" look as the
            // unlisted states.
            binding.infoBoardMessage.text = "⚪ Ready"
            binding.infoBoardMessage.setBackgroundColor(0xFF6B7280.toInt())
        }
    }

    // ==================== END SOCKET.IO ====================

    private fun loadEmployees() {
        // Skips the call when a request is in flight or the list is already loaded, so repeated
        // calls never stack requests.
        if (employeesLoading || employeesLoaded) return

        // Set before launching, so a caller checking the flag right after this call already sees a
        // load in progress.
        employeesLoading = true

        lifecycleScope.launch {
            try {
                android.util.Log.d("MainActivity", "Loading employees from API...")

                val response = RetrofitClient.apiService.getEmployees()

                // Replaces the whole list; an empty response counts as loaded, and completeTask
                // then falls back to the default name.
                employees = response.map { it.toModel() }
                employeesLoaded = true

                android.util.Log.d("MainActivity", "✅ Loaded ${employees.size} employees")

            } catch (e: Exception) {
                android.util.Log.e("MainActivity", "❌ Failed to load employees: ${e.message}", e)
                // Don't show error to user - will retry silently
                employees = emptyList()

                // Retry after delay
                delay(5000)
                // Cleared just before the recursive call so its guard lets it through; the
                // 5-second wait above keeps the flag true, so completeTask keeps waiting across
                // retries.
                employeesLoading = false
                loadEmployees()
            } finally {
                // Runs on success and on failure. On the retry path the new coroutine started by
                // loadEmployees has set the flag to true for its own request, so it stays.
                if (employeesLoaded) employeesLoading = false
            }
        }
    }

    /**
     * Click handler for every grid tile; completed tasks go to the reset flow, open tasks to
     * completion.
     */
    private fun completeTask(task: Task) {
        // Check if task is already completed
        if (task.isCompleted) {
            showResetDialog(task)
            return
        }

        // Task is open - show completion dialog
        lifecycleScope.launch {
            // Wait for employees to load if not loaded yet
            if (employeesLoading) {
                // Polls in 100 ms steps for at most 10,000 ms, i.e. 100 checks, then continues
                // with whatever list is present.
                Toast.makeText(this@MainActivity, "Loading employees...", Toast.LENGTH_SHORT).show()
                var waited = 0
                while (employeesLoading && waited < 10000) {
                    delay(100)
                    waited += 100
                }
            }

            // Show completion dialog
            if (employees.isNotEmpty()) {
                android.util.Log.d("MainActivity", "Showing FULLSCREEN dialog with ${employees.size} employees")

                val dialog = CompletionDialogFragment.newInstance(
                    task = task,
                    employees = employees,
                    onComplete = { selectedEmployee, timeSpent, notes: String? ->
                        submitCompletion(task, selectedEmployee.name ?: selectedEmployee.email, timeSpent, notes)
                    }
                )
                dialog.show(supportFragmentManager, "CompletionDialog")
            } else {
                // Reached when loading timed out, failed, or returned no employees; the task is
                // still completed under a fixed name.
                Toast.makeText(this@MainActivity, "Employees not loaded. Using default name.", Toast.LENGTH_SHORT).show()
                submitCompletion(task, "Kiosk User", null, null)
            }
        }
    }

    private fun showResetDialog(task: Task) {
        // Cancel has no listener, so it only dismisses the dialog and leaves the task completed.
        AlertDialog.Builder(this)
            .setTitle("Reset Task?")
            .setMessage("Do you want to mark \"${task.title}\" as incomplete again?")
            .setPositiveButton("Reset") { _, _ ->
                resetTask(task)
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun resetTask(task: Task) {
        lifecycleScope.launch {
            try {
                // Find the completion to delete - we need to get all completions and find by task
                val completions = RetrofitClient.apiService.getCompletions()
                val completion = completions.find { it.taskId == task.id }

                if (completion == null) {
                    Toast.makeText(this@MainActivity, "Could not find completion to reset", Toast.LENGTH_SHORT).show()
                    // Returns from the coroutine only; no reload happens, so the grid still shows
                    // the task as done.
                    return@launch
                }

                // Runs before the toast and reload, so any failure here skips both and lands in
                // the catch with the exception's message.
                RetrofitClient.apiService.deleteCompletion(completion.id)

                Toast.makeText(this@MainActivity, "✓ Task reset to open status!", Toast.LENGTH_SHORT).show()

                // Refresh tasks
                viewModel.loadTasks()

            } catch (e: Exception) {
                Toast.makeText(this@MainActivity, "Error resetting task: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Updates the ViewModel first so the tile flips at once; the network call then runs in the
     * background.
     */
    private fun submitCompletion(task: Task, employeeName: String, timeSpent: Int?, notes: String?) {
        // Show success immediately (optimistic UI)
        viewModel.optimisticallyCompleteTask(task.id, employeeName)
        Toast.makeText(this, "✓ Task completed by $employeeName!", Toast.LENGTH_SHORT).show()

        lifecycleScope.launch {
            try {
                android.util.Log.d("MainActivity", "🚀 Submitting completion to HTTPS API: task ${task.id}")

                // Arguments are positional apart from kioskToken; the order must match
                // CompletionRequest's constructor.
                val request = CompletionRequest(
                    task.id,
                    0,
                    employeeName,
                    notes,
                    timeSpent,
                    0,
                    null,
                    kioskToken = "KIOSK_TOKEN_PLACEHOLDER"
                )

                // On success nothing more is done here; the optimistic state stays until a server
                // event or reload replaces it.
                RetrofitClient.apiService.submitCompletion(request)
                android.util.Log.d("MainActivity", "✅ Completion submitted successfully - Socket.IO will send TaskUpdated event")

            } catch (e: Exception) {
                android.util.Log.e("MainActivity", "❌ Error submitting completion: ${e.message}")
                Toast.makeText(this@MainActivity, "Error: ${e.message}", Toast.LENGTH_SHORT).show()

                // Reload tasks from the server
                viewModel.loadTasks()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Closes the socket; the collectors and clock loop stop on their own as lifecycleScope
            // is cancelled.
            socketIOService.disconnect()
        } catch (e: Exception) {
            android.util.Log.e("MainActivity", "Destroy error", e)
        }
    }
}
