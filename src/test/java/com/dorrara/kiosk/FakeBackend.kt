/*
 * Serves a fake REST backend to the app's Retrofit and SSE clients during tests. Each request goes
 * through dispatch, which records it, applies any forced failure, then routes by method and path
 * to JSON built from the shared lists. POST adds a completion and DELETE removes one, so later
 * GETs see the change. Tests shape the answers through the public fields, call reset between cases
 * and read back what arrived through requests.
 */
package com.dorrara.kiosk

import com.google.gson.Gson
import java.net.InetAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/**
 * okhttp's MockWebServer on 127.0.0.1 answering ApiService's paths from in-memory lists, and
 * recording what it receives. RetrofitClient keeps its first base URL for the process, so a test
 * class keeps one (Surefire runs each class in a JVM of its own).
 */
class FakeBackend : Dispatcher() {
    val server = MockWebServer()
    val url: String get() = server.url("/").toString()
    /**
     * Thread-safe lists, because MockWebServer calls dispatch on its own threads while the test
     * thread edits and reads them.
     */
    val tasks = CopyOnWriteArrayList<Map<String, Any?>>()
    val employees = CopyOnWriteArrayList<Map<String, Any?>>()
    val completions = CopyOnWriteArrayList<Map<String, Any?>>()
    val received = CopyOnWriteArrayList<RecordedRequest>()
    /**
     * When set, every /api/ path, the stream included, answers with this status before any route
     * is tried.
     */
    var failWith: Int? = null
    /**
     * The stream path answers 404 while this is null.
     */
    var stream: MockResponse? = null
    var tasksDelaySeconds = 0L
    var employeesDelaySeconds = 0L
    private val gson = Gson()

    init {
        server.dispatcher = this
        // Port 0 lets the system pick a free port on loopback, and url reflects it.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    /** Two open tasks, one employee, no completions, nothing received. */
    fun reset() = apply {
        tasks.clear()
        tasks += listOf(task(101, "Mop Aisle 3", "low"), task(102, "Fix Door", "critical"))
        employees.clear()
        employees += employee(7, "Ana Lima")
        completions.clear()
        received.clear()
        failWith = null
        stream = null
        tasksDelaySeconds = 0
        employeesDelaySeconds = 0
    }

    fun requests(method: String, path: String) = received.filter { it.method == method && it.path == path }

    override fun dispatch(request: RecordedRequest): MockResponse {
        received += request
        val path = request.path.orEmpty()
        failWith?.let { if (path.startsWith("/api/")) return MockResponse().setResponseCode(it) }
        return when {
            path == "/api/completions/stream" -> stream ?: MockResponse().setResponseCode(404)
            request.method == "GET" && path == "/api/tasks" -> json(tasks).setHeadersDelay(tasksDelaySeconds, TimeUnit.SECONDS)
            request.method == "GET" && path == "/api/employees" -> json(employees).setHeadersDelay(employeesDelaySeconds, TimeUnit.SECONDS)
            request.method == "GET" && path == "/api/completions" -> json(completions)
            request.method == "POST" && path == "/api/completions" -> {
                // The body is cloned so the recorded request keeps its bytes unread; Gson reads
                // JSON numbers into a raw Map as Double, hence the cast and toInt below.
                val body = gson.fromJson(request.body.clone().readUtf8(), Map::class.java)
                // The new id is one past the largest: ids 1 and 9 give 10, and an empty list gives
                // 1.
                completions += completion((completions.maxOfOrNull { it["id"] as Int } ?: 0) + 1,
                    (body["taskId"] as Double).toInt(), body["completedByName"] as String)
                MockResponse().setResponseCode(201)
            }
            request.method == "DELETE" && path.startsWith("/api/completions/") ->
                if (completions.removeIf { it["id"] == path.substringAfterLast('/').toInt() }) {
                    MockResponse()
                } else {
                    MockResponse().setResponseCode(404)
                }
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun json(body: Any) = MockResponse().setHeader("Content-Type", "application/json")
        .setBody(gson.toJson(body))

    companion object {
        // UTC with a literal Z, at second precision.
        fun now(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

        // Task and employee maps use snake_case keys, while completion maps use camelCase.
        fun task(id: Int, title: String, priority: String) = mapOf(
            "id" to id, "title" to title, "description" to "$title today", "instructions" to null,
            "category" to "Store", "priority" to priority, "estimated_minutes" to 10,
            "is_active" to 1, "has_bonus" to 0, "bonus_amount" to null, "bonus_message" to null,
            "created_at" to now(), "updated_at" to now()
        )

        fun employee(id: Int, name: String) = mapOf(
            "id" to id, "name" to name, "email" to "${name.lowercase().replace(' ', '.')}@store.example",
            "position" to "Clerk", "department" to "Front", "is_active" to 1
        )

        fun completion(id: Int, taskId: Int, name: String) = mapOf(
            "id" to id, "taskId" to taskId, "userId" to 7, "completedByName" to name,
            "completedAt" to now(), "timeSpent" to null, "notes" to null, "bonusClaimed" to 0,
            "bonusAmount" to null
        )
    }
}
