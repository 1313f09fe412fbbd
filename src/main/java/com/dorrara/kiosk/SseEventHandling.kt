/*
 * Handles one SSE event inside MainActivity. Task and completion updates post a success line to
 * the InfoBoard and pull fresh data through repository.refreshFromServer; on success they put
 * "System Ready" back on the board two seconds later. Heartbeat and connection events are only
 * logged, and any other event type is ignored. The function suspends through both the refresh and
 * the two-second pause, so the calling coroutine is held until the board is reset.
 */
package com.dorrara.kiosk

import androidx.lifecycle.lifecycleScope
import com.dorrara.kiosk.sync.SseService
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

suspend fun MainActivity.handleSseEvent(
    event: SseService.SseEvent
) {
    when (event) {
        is SseService.SseEvent.TaskUpdate -> {
                                        debugLog("📋 SSE: Task update - refreshing instantly!")

                                        // Update InfoBoard with task info if available
                                        val completedBy = event.data["completedBy"] as? String
                                        val taskTitle = event.data["taskTitle"] as? String
                                        // Both fields are read with as?, so a missing key or a
                                        // non-String value gives null and the generic "✓ Task list
                                        // updated" text is shown.
                                        val message = if (completedBy != null && taskTitle != null) {
                                            "✓ $completedBy completed $taskTitle"
                                        } else {
                                            "✓ Task list updated"
                                        }
                                        updateInfoBoard(message, MainActivity.InfoBoardType.SUCCESS)

                                        // Immediate refresh (no debounce) - instant updates!
                                        // It and the reload run in their own coroutine, so
                                        // collectLatest cancelling this block when the next event
                                        // arrives cannot abort them.
                                        val refreshResult = lifecycleScope.async {
                                            // Reload UI
                                            repository.refreshFromServer().onSuccess { loadTasks() }
                                        }.await()
                                        // The async block returns the same Result that onSuccess
                                        // received, so refreshResult reflects the server refresh
                                        // itself, and loadTasks has already run inside it when the
                                        // refresh succeeded.
                                        refreshResult.onSuccess {
                                            debugLog("📥 Instant refresh successful")

                                            // Reset InfoBoard after 2 seconds
                                            delay(2000)
                                            // Reached only after a successful refresh and the
                                            // two-second pause; a failed refresh returns without
                                            // logging and leaves the success message on the board.
                                            updateInfoBoard("System Ready", MainActivity.InfoBoardType.INFO)
                                        }
                                    }

        is SseService.SseEvent.CompletionUpdate -> {
                                        debugLog("✅ SSE: Completion update - refreshing instantly!")

                                        // Update InfoBoard with completion info
                                        val employeeName = event.data["employeeName"] as? String
                                        val taskTitle = event.data["taskTitle"] as? String
                                        // Picks the most specific text the data allows: name and
                                        // title give "✓ <name> completed <title>", a name alone
                                        // gives "✓ <name> completed a task", and a title without a
                                        // name falls through to "✓ Task completed".
                                        val message = if (employeeName != null && taskTitle != null) {
                                            "✓ $employeeName completed $taskTitle"
                                        } else if (employeeName != null) {
                                            "✓ $employeeName completed a task"
                                        } else {
                                            "✓ Task completed"
                                        }
                                        updateInfoBoard(message, MainActivity.InfoBoardType.SUCCESS)

                                        // Immediate refresh (no debounce) - instant updates!
                                        val refreshResult = lifecycleScope.async { repository.refreshFromServer() }.await()
                                        // Same reset path as the task branch: a successful Result
                                        // logs, waits two seconds and restores "System Ready",
                                        // while a failure leaves the completion message up.
                                        refreshResult.onSuccess {
                                            debugLog("📥 Instant refresh successful")

                                            // Reset InfoBoard after 2 seconds
                                            delay(2000)
                                            updateInfoBoard("System Ready", MainActivity.InfoBoardType.INFO)
                                        }
                                    }

        is SseService.SseEvent.Heartbeat -> {
                                        // Just log, no action needed
                                        debugLog("💓 SSE: Heartbeat")
                                    }

        is SseService.SseEvent.Connected -> {
                                        debugLog("🎉 SSE: Initial connection confirmed")
                                    }

        else -> {
                                        // Other events need no handling here
                                    }
    }
}
