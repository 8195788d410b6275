package com.melvonex.stewrecipes

import android.content.Context
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

/** Serves the app's JSON from 127.0.0.1: each request gets the body of the first key its path contains. */
class FeedServer(val bodies: MutableMap<String, String>) : AutoCloseable {
    val requests = mutableListOf<String>()
    @Volatile var delayMs = 0L
    /**
     * Port 0 lets the OS choose a free port, which url reads back. A backlog of 0 uses the system
     * default.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    init {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.toString()
            // Requests are handled on the server's thread, so adding to the list is locked.
            synchronized(requests) { requests.add(path) }
            // The delay lets tests see loading states such as the progress bar.
            Thread.sleep(delayMs)
            // The first matching key in map insertion order wins. For example,
            // ".../newcategories5.php?x" gets the body for "newcategories5.php". No match gives an
            // empty body.
            val body = (bodies.entries.firstOrNull { path.contains(it.key) }?.value ?: "").toByteArray()
            // -1 tells HttpServer there is no body; a length of 0 would mean a chunked response.
            exchange.sendResponseHeaders(200, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    /** Base address for the app's `serverurl` setting. */
    val url get() = "http://127.0.0.1:${server.address.port}/~appdata/"

    /** Points the app's "pref" preferences at this server. */
    fun pointAppHere() = RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE)
        .edit().putString("serverurl", url).commit()

    /**
     * 0 stops at once without waiting for exchanges in progress.
     */
    override fun close() = server.stop(0)

    companion object {
        fun sampleFeed(): String = FeedServer::class.java.getResource("/sample-feed.json")!!.readText()

        /** Runs the main looper until [done] holds; the app's requests run on background threads. */
        fun idleUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
            val end = System.currentTimeMillis() + timeoutMs
            while (true) {
                // Runs queued main-thread work, so callbacks posted by background requests take
                // effect.
                shadowOf(Looper.getMainLooper()).idle()
                // Checked after each idle pass, so a true condition returns at once; { false }
                // always waits the full timeout.
                if (done() || System.currentTimeMillis() > end) return
                Thread.sleep(20)
            }
        }
    }
}
