package jetbrains.youtrack.webapp

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Plays the update and statistics servers on this machine: records each request (its query or
 * form body) and answers the update check with a product list whose release channel has a newer build.
 */
object LocalCollector {
    private val requests = LinkedBlockingQueue<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            requests += "${exchange.requestURI.path}?${exchange.requestURI.rawQuery ?: ""} ${exchange.requestBody.readBytes().decodeToString()}"
            val body = ("<products><product name=\"Tracker\"><code>JT</code><channel id=\"release\" status=\"release\" url=\"http://127.0.0.1/download\">" +
                    "<build version=\"99.0.1\" date=\"2026-12-01\"><message>Build 99 is out</message></build></channel></product></products>").toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/xml")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    /** Points the update check and the statistics at this server. */
    fun pointSettingsHere() {
        val address = "http://127.0.0.1:${server.address.port}"
        System.setProperty("youtrack.scheduling.checkForUpdateURL", "$address/update")
        System.setProperty("jetbrains.youtrack.statistics.url", "$address/stats")
    }

    /** The next request to [path], waiting up to ten seconds. */
    fun next(path: String): String? {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            val request = requests.poll(deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS) ?: return null
            if (request.startsWith(path)) return request
        }
        return null
    }
}
