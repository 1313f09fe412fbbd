/*
 * Streams real-time completion and task updates from the sync server over Server-Sent Events and
 * republishes them as Kotlin flows. connect() opens one OkHttp event source, whose listener parses
 * each JSON message by its "type" field into an SseEvent on events, while socket lifecycle changes
 * go to connectionState. The eventSource field is the shared state: while it is set, connect()
 * does nothing, and onClosed, onFailure and disconnect() clear it. After a failure the listener
 * waits five seconds and calls connect() again, but only if that source is still the current one.
 */
package com.dorrara.kiosk.sync

import android.util.Log
import com.dorrara.kiosk.api.RetrofitClient
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import okhttp3.sse.EventSources

/**
 * Server-Sent Events (SSE) service for real-time completion status updates
 */
class SseService {
    private val TAG = "SseService"
    /**
     * A getter rather than a stored value, so the sync URL is re-read on every connect; trimming
     * trailing slashes keeps the joined path from getting a double slash.
     */
    private val BASE_URL get() = RetrofitClient.syncUrl?.trimEnd('/') ?: "http://203.0.113.10:3003"
    private val SSE_URL get() = "$BASE_URL/api/completions/stream"
    
    /**
     * Non-null from the start of connecting until close, failure or disconnect, so it is also set
     * while a connection is still opening.
     */
    private var eventSource: EventSource? = null
    private val gson = Gson()
    /**
     * SupervisorJob keeps one failed emit coroutine from cancelling the scope for later emits.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    
    // SharedFlow for events with replay and extra buffer
    private val _events = MutableSharedFlow<SseEvent>(
        replay = 1, // Replay last event to new subscribers
        extraBufferCapacity = 10 // Buffer up to 10 events
    )
    /**
     * Replay 1 plus 10 extra slots gives 11 buffered values; once they are full, emit suspends,
     * which blocks the reader thread inside onEvent's runBlocking until subscribers catch up.
     */
    val events: SharedFlow<SseEvent> = _events
    
    /**
     * With replay 1 and no extra buffer, tryEmit returns false and drops the state if a subscriber
     * has not yet collected the previous one.
     */
    private val _connectionState = MutableSharedFlow<ConnectionState>(replay = 1)
    val connectionState: SharedFlow<ConnectionState> = _connectionState
    
    // Create OkHttpClient with proper timeout configuration for SSE
    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
        .readTimeout(0, java.util.concurrent.TimeUnit.MINUTES) // No read timeout for SSE
        .writeTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()
    
    sealed class SseEvent {
        object Connected : SseEvent()
        data class CompletionUpdate(val data: Map<String, Any>) : SseEvent()
        data class TaskUpdate(val data: Map<String, Any>) : SseEvent()
        object Heartbeat : SseEvent()
    }
    
    enum class ConnectionState {
        CONNECTING, CONNECTED, DISCONNECTED, ERROR
    }
    
    /**
     * Connect to SSE endpoint and start receiving real-time updates
     */
    fun connect() {
        if (eventSource != null) {
            Log.d(TAG, "Already connected or connecting")
            return
        }
        
        Log.d(TAG, "🔌 Connecting to SSE stream: $SSE_URL")
        // tryEmit is used because connect() is not a suspend function.
        _connectionState.tryEmit(ConnectionState.CONNECTING)
        
        val request = Request.Builder()
            .url(SSE_URL)
            .header("Accept", "text/event-stream")
            .build()
        
        val listener = object : EventSourceListener() {
            override fun onOpen(eventSource: EventSource, response: Response) {
                Log.d(TAG, "✅ SSE connection opened")
                // Launched rather than emitted inline, so the order against later state emissions
                // is not guaranteed.
                scope.launch {
                    _connectionState.emit(ConnectionState.CONNECTED)
                }
            }

            override fun onEvent(
                eventSource: EventSource,
                id: String?,
                type: String?,
                data: String
            ) {
                Log.d(TAG, "📨 SSE event received - RAW: $data")
                try {
                    // Parse JSON event data as a generic map
                    val eventData = gson.fromJson(data, Map::class.java) as Map<String, Any>
                    // The kind comes from the JSON body's "type" field, and the SSE event type
                    // parameter is ignored.
                    val eventType = eventData["type"] as? String
                    
                    Log.d(TAG, "📨 Parsed event type: $eventType")
                    
                    // Emitted on this callback's thread, so subscribers get events in the order
                    // they came
                    runBlocking {
                        when (eventType) {
                            "connected" -> {
                                Log.d(TAG, "🎉 SSE: Connection confirmed - emitting event")
                                _events.emit(SseEvent.Connected)
                            }
                            "completion" -> {
                                Log.d(TAG, "✅ SSE: Completion update received - emitting event")
                                // A missing or non-object "data" field drops the message without
                                // logging it.
                                val completionData = eventData["data"] as? Map<String, Any>
                                if (completionData != null) {
                                    _events.emit(SseEvent.CompletionUpdate(completionData))
                                    Log.d(TAG, "✅ Completion event emitted successfully!")
                                }
                            }
                            "task" -> {
                                Log.d(TAG, "📋 SSE: Task update received - emitting event")
                                val taskData = eventData["data"] as? Map<String, Any>
                                if (taskData != null) {
                                    _events.emit(SseEvent.TaskUpdate(taskData))
                                    Log.d(TAG, "📋 Task event emitted successfully!")
                                }
                            }
                            "heartbeat" -> {
                                Log.d(TAG, "💓 SSE: Heartbeat received")
                                _events.emit(SseEvent.Heartbeat)
                            }
                            else -> {
                                Log.w(TAG, "⚠️ SSE: Unknown event type: $eventType, full data: $eventData")
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "❌ Error parsing SSE event: ${e.message}", e)
                    Log.e(TAG, "❌ Raw data that failed: $data")
                }
            }

            override fun onClosed(eventSource: EventSource) {
                Log.d(TAG, "🔌 SSE connection closed")
                // Clearing the field lets the next connect() open a new source instead of
                // returning early.
                this@SseService.eventSource = null
                scope.launch {
                    _connectionState.emit(ConnectionState.DISCONNECTED)
                }
            }

            override fun onFailure(
                eventSource: EventSource,
                t: Throwable?,
                response: Response?
            ) {
                Log.e(TAG, "❌ SSE connection failed: ${t?.message}", t)
                Log.e(TAG, "❌ Response code: ${response?.code}, message: ${response?.message}")
                scope.launch {
                    _connectionState.emit(ConnectionState.ERROR)
                }
                
                // Retry connection after 5 seconds, unless disconnect() (which cancels the source
                // and so ends here too) or a new connect() came in the meantime
                Thread.sleep(5000)
                if (this@SseService.eventSource !== eventSource) return
                this@SseService.eventSource = null
                Log.d(TAG, "🔄 Attempting to reconnect...")
                // The field is null here, so connect() builds a new source, and a server that
                // stays down is retried about every five seconds with no limit.
                connect()
            }
        }
        
        // newEventSource starts the request asynchronously, and the listener callbacks run on
        // OkHttp threads.
        eventSource = EventSources.createFactory(okHttpClient).newEventSource(request, listener)
    }
    
    /**
     * Disconnect from SSE endpoint
     */
    fun disconnect() {
        Log.d(TAG, "🔌 Disconnecting from SSE stream")
        // Cancelling triggers onFailure, which sees after its sleep that the field no longer holds
        // that source and skips the reconnect.
        eventSource?.cancel()
        eventSource = null
        _connectionState.tryEmit(ConnectionState.DISCONNECTED)
    }
    
    /**
     * Check if currently connected
     */
    fun isConnected(): Boolean {
        // Returns true while a connection is still being opened as well, not only once onOpen has
        // fired.
        return eventSource != null
    }
}
