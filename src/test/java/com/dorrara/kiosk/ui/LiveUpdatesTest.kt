/*
 * Runs MainActivity against a Node server started from stubs/server.js on a free local port. It
 * checks that tasks and completions changed through that server's REST API reach the board over
 * Socket.IO: a new task appears, a rename replaces its title, a delete removes it, and a
 * completion raises a toast. A second test runs SocketIORealtimeService alone against a port where
 * nothing listens. It expects the ERROR state, and then expects that a disconnect keeps the state
 * at DISCONNECTED.
 */
package com.dorrara.kiosk.ui

import android.widget.TextView
import com.dorrara.kiosk.KioskHost
import com.dorrara.kiosk.KioskHost.text
import com.dorrara.kiosk.R
import com.dorrara.kiosk.api.RetrofitClient
import com.dorrara.kiosk.sync.SocketIORealtimeService
import com.dorrara.kiosk.sync.SocketIORealtimeService.ConnectionState
import java.net.ServerSocket
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** ui.MainActivity's live updates over Socket.IO, from the backend stand-in in stubs/. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp")
class LiveUpdatesTest {
    companion object {
        /**
         * Binding port 0 lets the system pick a free port; the socket is closed at once so that
         * the Node server can take it.
         */
        private val url = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}"
        private lateinit var stub: Process

        @BeforeClass @JvmStatic
        fun startStub() {
            // The port number is the script's argument, and stderr is merged into stdout.
            stub = ProcessBuilder("node", "stubs/server.js", url.substringAfterLast(':')).redirectErrorStream(true).start()
            // Blocks until the server prints its first line, which serves as the sign that it is
            // ready.
            stub.inputStream.bufferedReader().readLine()
        }

        @AfterClass @JvmStatic
        fun stopStub() = stub.destroy()
    }

    /**
     * Sends a request with an optional JSON body and closes the response; the status is not
     * checked.
     */
    private fun call(method: String, path: String, json: String? = null) {
        val body = json?.toRequestBody("application/json".toMediaType())
        OkHttpClient().newCall(Request.Builder().url(url + path).method(method, body).build()).execute().close()
    }

    @Test
    fun socketIoEventsChangeTheBoardInPlace() {
        KioskHost.prepare(url)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val titles = { KioskHost.tiles(activity.findViewById(R.id.recyclerView)).map { it.text(R.id.taskTitle) } }
        // The server starts with four tasks.
        assertTrue(KioskHost.waitFor { titles().size == 4 })
        // Waits for the live label, which shows the socket is connected before any events are
        // triggered.
        assertTrue(KioskHost.waitFor {
            activity.findViewById<TextView>(R.id.infoBoardMessage).text.toString() == "🟢 LIVE (Socket.IO)"
        })

        call("POST", "/api/tasks", """{"title":"Restock Ice","priority":"high"}""")
        assertTrue(KioskHost.waitFor { "Restock Ice" in titles() })
        // The new task gets id 5 on the server, so the PUT and the DELETE target that id.
        call("PUT", "/api/tasks/5", """{"title":"Restock Ice Chest"}""")
        // Checking that the old title is gone shows the tile was replaced rather than duplicated.
        assertTrue(KioskHost.waitFor { "Restock Ice Chest" in titles() && "Restock Ice" !in titles() })
        call("DELETE", "/api/tasks/5")
        assertTrue(KioskHost.waitFor { titles().size == 4 })

        call("POST", "/api/completions", """{"taskId":1,"userId":11,"completedByName":"Maria Santos"}""")
        assertTrue(KioskHost.waitFor { ShadowToast.getTextOfLatestToast() == "🔔 Task completed: Maria Santos" })
    }

    @Test
    fun aDisconnectStopsTheRetriesOfAnUnreachableServer() {
        // The port was freed right after binding, so connections to it are refused.
        KioskHost.prepare("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}")
        RetrofitClient.loadSyncUrl(KioskHost.app)
        val service = SocketIORealtimeService()
        service.connect()
        assertTrue(KioskHost.waitFor { service.connectionState.value == ConnectionState.ERROR })

        service.disconnect()
        // Any change away from DISCONNECTED during the wait would make waitFor return true.
        assertFalse(KioskHost.waitFor(60) { service.connectionState.value != ConnectionState.DISCONNECTED })
    }
}
