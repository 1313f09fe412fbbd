/*
 * Maps each SSE connection state to a sync status, the connected badge's visibility and an info
 * board message. Only CONNECTED shows the badge, while the other three states hide it. The
 * function suspends, so it must run inside a coroutine. For CONNECTED it holds the caller for
 * three seconds before switching the message to the ready text.
 */
package com.dorrara.kiosk

import android.view.View
import com.dorrara.kiosk.sync.SseService

import kotlinx.coroutines.delay

/**
 * Handler for observeSseEvents flow: updates UI based on Server-Sent Events connection state.
 */
suspend fun MainActivity.handleSseState(state: SseService.ConnectionState) {
    when (state) {
        SseService.ConnectionState.CONNECTED -> {
            debugLog("✅ SSE: Connected - updates will be instant!")
            updateSyncStatus(MainActivity.SyncStatus.SUCCESS)
            binding.connectedBadge.visibility = View.VISIBLE
            updateInfoBoard("Real-time sync active", MainActivity.InfoBoardType.SUCCESS)
            // The success message stays up for 3000 ms before it is replaced, and this call does
            // not return until then.
            delay(3000)
            updateInfoBoard("System Ready", MainActivity.InfoBoardType.INFO)
        }
        SseService.ConnectionState.CONNECTING -> {
            debugLog("📡 SSE: Connecting...")
            updateSyncStatus(MainActivity.SyncStatus.SYNCING)
            binding.connectedBadge.visibility = View.GONE
            updateInfoBoard("Connecting to server...", MainActivity.InfoBoardType.INFO)
        }
        SseService.ConnectionState.DISCONNECTED -> {
            debugLog("🔌 SSE: Disconnected")
            updateSyncStatus(MainActivity.SyncStatus.OFFLINE)
            binding.connectedBadge.visibility = View.GONE
            updateInfoBoard("Offline - working from cache", MainActivity.InfoBoardType.WARNING)
        }
        SseService.ConnectionState.ERROR -> {
            debugLog("❌ SSE: Connection error")
            updateSyncStatus(MainActivity.SyncStatus.ERROR)
            binding.connectedBadge.visibility = View.GONE
            updateInfoBoard("Connection error - retrying...", MainActivity.InfoBoardType.ERROR)
        }
    }
}
