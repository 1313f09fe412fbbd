/*
 * Keeps a Socket.IO link to the sync server, turns its task and completion messages into typed
 * RealtimeEvent values, and republishes them on a shared flow while a state flow tracks the link
 * status. connect() builds the socket, registers one listener per server event and only then
 * starts connecting. Each listener reads the first argument as a JSONObject and emits from a
 * coroutine in the service's own IO scope, because emit suspends and socket callbacks are not
 * coroutines. disconnect() and isConnected() use the same lateinit socket, so they act on it only
 * after connect() has assigned it. A malformed message is logged and dropped, and no event is
 * emitted for it.
 */
package com.dorrara.kiosk.sync

import android.util.Log
import com.dorrara.kiosk.api.RetrofitClient
import com.dorrara.kiosk.models.Task
import io.socket.client.IO
import io.socket.client.Socket
import java.net.URI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import org.json.JSONObject

class SocketIORealtimeService {
    
    companion object {
        private const val TAG = "SocketIO"
        /**
         * The getter reads RetrofitClient.syncUrl again on each access, so the next connect() uses
         * whatever value is set by then; a null value falls back to the fixed host.
         */
        private val SOCKET_URL get() = RetrofitClient.syncUrl ?: "https://tasks.example"
    }
    
    /**
     * The flow starts at DISCONNECTED; connect() moves it to CONNECTING, and the socket listeners
     * or the catch blocks set the other values.
     */
    enum class ConnectionState {
        CONNECTING,
        CONNECTED,
        DISCONNECTED,
        ERROR
    }
    
    /**
     * Assigned only in connect(); both disconnect() and isConnected() check isInitialized before
     * touching it.
     */
    private lateinit var socket: Socket
    /**
     * With a SupervisorJob, one emit coroutine that fails does not cancel the scope or the other
     * emits.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    
    private val _connectionState = MutableStateFlow(ConnectionState.DISCONNECTED)
    val connectionState: StateFlow<ConnectionState> = _connectionState
    
    /**
     * With the default zero replay and zero buffer, an event emitted while nobody collects is
     * lost, and with collectors emit suspends until each has received it.
     */
    private val _events = MutableSharedFlow<RealtimeEvent>()
    val events: SharedFlow<RealtimeEvent> = _events.asSharedFlow()
    
    /**
     * Each timestamp defaults to the device clock when the event object is built, which is when
     * the message was parsed, not when the server sent it.
     */
    sealed class RealtimeEvent {
        data class CompletionCreated(
            val taskId: Int,
            val completedByName: String,
            val completionId: Int,
            val timestamp: Long = System.currentTimeMillis()
        ) : RealtimeEvent()

        data class CompletionDeleted(
            val completionId: Int,
            val timestamp: Long = System.currentTimeMillis()
        ) : RealtimeEvent()

        data class TaskCreated(
            val task: Task,
            val timestamp: Long = System.currentTimeMillis()
        ) : RealtimeEvent()

        data class TaskUpdated(
            val task: Task,
            val timestamp: Long = System.currentTimeMillis()
        ) : RealtimeEvent()

        data class TaskDeleted(
            val taskId: Int,
            val timestamp: Long = System.currentTimeMillis()
        ) : RealtimeEvent()

        // Emitted on every EVENT_CONNECT, and that includes reconnects after a drop, so collectors
        // see it more than once per connect() call.
        object Connected : RealtimeEvent()
    }
    
    fun connect() {
        try {
            // Set before any setup work; if a later step throws, the outer catch replaces it with
            // ERROR.
            _connectionState.value = ConnectionState.CONNECTING
            Log.d(TAG, "Connecting to Socket.IO at $SOCKET_URL")
            
            val options = IO.Options().apply {
                path = "/socket.io/"
                // Websocket is listed first, so it is the transport the client tries first.
                transports = arrayOf("websocket", "polling")
                reconnection = true
                // The delay between attempts starts near 1000 ms and grows, roughly 1 s, 2 s, 4 s,
                // then held at the 5000 ms cap, with the client's jitter on top.
                reconnectionDelay = 1000
                reconnectionDelayMax = 5000
                // Int.MAX_VALUE makes the attempt count effectively unlimited, so the client keeps
                // trying until disconnect() is called.
                reconnectionAttempts = Int.MAX_VALUE
            }
            
            // URI.create throws IllegalArgumentException for a malformed URL; the outer catch then
            // sets ERROR and leaves the socket unassigned if connect() had not run before.
            socket = IO.socket(URI.create(SOCKET_URL), options)
            
            // Connection successful
            socket.on(Socket.EVENT_CONNECT) {
                Log.i(TAG, "✅ Connected to Socket.IO server")
                // Listeners run on the client's event thread; setting a StateFlow value is safe
                // from any thread.
                _connectionState.value = ConnectionState.CONNECTED
                scope.launch {
                    _events.emit(RealtimeEvent.Connected)
                }
            }
            
            // Disconnection
            socket.on(Socket.EVENT_DISCONNECT) { args ->
                val reason = if (args.isNotEmpty()) args[0].toString() else "unknown"
                Log.w(TAG, "❌ Disconnected from Socket.IO: $reason")
                // No listener here moves the state back to CONNECTING during reconnects, so it
                // stays DISCONNECTED, or becomes ERROR on a connect error, until the next
                // EVENT_CONNECT.
                _connectionState.value = ConnectionState.DISCONNECTED
            }
            
            // Connection error
            socket.on(Socket.EVENT_CONNECT_ERROR) { args ->
                val error = if (args.isNotEmpty()) args[0].toString() else "unknown error"
                Log.e(TAG, "⚠️ Connection error: $error")
                // ERROR does not stop the reconnection configured above, so a later success still
                // moves the state to CONNECTED.
                _connectionState.value = ConnectionState.ERROR
            }
            
            // completion-created event
            socket.on("completion-created") { args ->
                try {
                    if (args.isNotEmpty()) {
                        // A payload that is not an object, such as an array, throws
                        // ClassCastException here and is caught below.
                        val data = args[0] as JSONObject
                        // org.json coerces numeric strings, so "taskId":"42" reads as 42; a
                        // missing key throws JSONException and the event is dropped.
                        val taskId = data.getInt("taskId")
                        val completedByName = data.getString("completedByName")
                        val completionId = data.getInt("completionId")
                        
                        Log.d(TAG, "🎉 Completion created: Task $taskId by $completedByName")
                        
                        // Each message gets its own coroutine on Dispatchers.IO, so two messages
                        // that arrive close together may reach collectors in either order.
                        scope.launch {
                            _events.emit(
                                RealtimeEvent.CompletionCreated(
                                    taskId = taskId,
                                    completedByName = completedByName,
                                    completionId = completionId
                                )
                            )
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Error parsing completion-created event", e)
                }
            }
            
            // completion-deleted event
            socket.on("completion-deleted") { args ->
                try {
                    if (args.isNotEmpty()) {
                        val data = args[0] as JSONObject
                        // Only completionId is read; any other fields in the payload are ignored.
                        val completionId = data.getInt("completionId")
                        
                        Log.d(TAG, "🗑️ Completion deleted: ID $completionId")
                        
                        scope.launch {
                            _events.emit(RealtimeEvent.CompletionDeleted(completionId))
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Error parsing completion-deleted event", e)
                }
            }

            // task-created event
            socket.on("task-created") { args ->
                try {
                    if (args.isNotEmpty()) {
                        val data = args[0] as JSONObject
                        // The task fields sit in a nested "task" object; if it is absent or not an
                        // object, getJSONObject throws and nothing is emitted.
                        val taskJson = data.getJSONObject("task")

                        // This mapping must stay in step with the identical one in task-updated.
                        // isNull guards the optional strings and the nullable numbers, so a
                        // missing or null value gives null instead of throwing or "null".
                        val task = Task(
                            id = taskJson.getInt("id"),
                            title = taskJson.getString("title"),
                            description = if (taskJson.isNull("description")) null else taskJson.optString("description"),
                            instructions = if (taskJson.isNull("instructions")) null else taskJson.optString("instructions"),
                            category = if (taskJson.isNull("category")) null else taskJson.optString("category"),
                            priority = taskJson.getString("priority"),
                            estimatedMinutes = if (taskJson.isNull("estimated_minutes")) null else taskJson.getInt("estimated_minutes"),
                            isActive = taskJson.getInt("is_active"),
                            hasBonus = taskJson.getInt("has_bonus"),
                            bonusAmount = if (taskJson.isNull("bonus_amount")) null else taskJson.getDouble("bonus_amount"),
                            bonusMessage = if (taskJson.isNull("bonus_message")) null else taskJson.optString("bonus_message"),
                            createdAt = taskJson.getString("created_at"),
                            updatedAt = taskJson.getString("updated_at"),
                            false
                        )

                        Log.d(TAG, "🎉 Task created: ${task.id} - ${task.title}")

                        scope.launch {
                            _events.emit(RealtimeEvent.TaskCreated(task))
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Error parsing task-created event", e)
                }
            }

            // task-updated event
            socket.on("task-updated") { args ->
                try {
                    if (args.isNotEmpty()) {
                        val data = args[0] as JSONObject
                        val taskJson = data.getJSONObject("task")

                        // Same field mapping as task-created; a missing id, title, priority,
                        // is_active, has_bonus, created_at or updated_at throws, and the catch
                        // drops the update.
                        val task = Task(
                            id = taskJson.getInt("id"),
                            title = taskJson.getString("title"),
                            description = if (taskJson.isNull("description")) null else taskJson.optString("description"),
                            instructions = if (taskJson.isNull("instructions")) null else taskJson.optString("instructions"),
                            category = if (taskJson.isNull("category")) null else taskJson.optString("category"),
                            priority = taskJson.getString("priority"),
                            estimatedMinutes = if (taskJson.isNull("estimated_minutes")) null else taskJson.getInt("estimated_minutes"),
                            isActive = taskJson.getInt("is_active"),
                            hasBonus = taskJson.getInt("has_bonus"),
                            bonusAmount = if (taskJson.isNull("bonus_amount")) null else taskJson.getDouble("bonus_amount"),
                            bonusMessage = if (taskJson.isNull("bonus_message")) null else taskJson.optString("bonus_message"),
                            createdAt = taskJson.getString("created_at"),
                            updatedAt = taskJson.getString("updated_at"),
                            false
                        )

                        Log.d(TAG, "🔄 Task updated: ${task.id} - ${task.title}")

                        scope.launch {
                            _events.emit(RealtimeEvent.TaskUpdated(task))
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Error parsing task-updated event", e)
                }
            }

            // task-deleted event
            socket.on("task-deleted") { args ->
                try {
                    if (args.isNotEmpty()) {
                        val data = args[0] as JSONObject
                        // Unlike task-created, the id is read from the top level of the payload,
                        // not from a nested task object.
                        val taskId = data.getInt("taskId")

                        Log.d(TAG, "🗑️ Task deleted: ID $taskId")

                        scope.launch {
                            _events.emit(RealtimeEvent.TaskDeleted(taskId))
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Error parsing task-deleted event", e)
                }
            }

            // Called after every listener is registered, so no early connect or server event
            // arrives before its handler exists.
            socket.connect()
            Log.d(TAG, "Socket.IO connection initiated")
            
        } catch (e: Exception) {
            Log.e(TAG, "Failed to initialize Socket.IO", e)
            // Covers setup failures before the socket starts connecting; failures after that
            // arrive through the connect error listener.
            _connectionState.value = ConnectionState.ERROR
        }
    }
    
    fun disconnect() {
        try {
            // The isInitialized check covers disconnect() called before connect(), or after
            // connect() failed before the socket was assigned, where touching socket would throw.
            // A socket still trying to connect is closed too, which ends its reconnect attempts.
            if (::socket.isInitialized) {
                socket.disconnect()
                Log.d(TAG, "Socket.IO disconnected")
            }
            // Set even when no socket exists; a real disconnect also fires the EVENT_DISCONNECT
            // listener, which writes the same value.
            _connectionState.value = ConnectionState.DISCONNECTED
        } catch (e: Exception) {
            Log.e(TAG, "Error disconnecting Socket.IO", e)
        }
    }
    
    fun isConnected(): Boolean {
        // Asks the socket directly rather than connectionState, which is updated by listeners and
        // can briefly lag the socket's own status.
        return ::socket.isInitialized && socket.connected()
    }
}
