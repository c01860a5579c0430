package jetbrains.youtrack.webapp

import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.nio.file.Files
import org.eclipse.jetty.server.Server
import org.eclipse.jetty.server.ServerConnector
import org.eclipse.jetty.webapp.WebAppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Starts the web application from src/main/webapp through its web.xml in an embedded Jetty, and asks
 * the REST servlet on /api for a resource by a method it does not serve: the program's own exception
 * mapper answers with its JSON error, written with the fields the request asks for. A POST of no entities to the
 * bulk update answers an empty JSON object, the Gantt charts and work items resources an empty list, and the time
 * tracking settings their singleton; the admin resources refuse the guest, and the embedded user service's resources
 * ask for authentication.
 */
class GapRestStartTest {
    @Test
    fun restServletAnswersWithTheProgramsJsonError() {
        System.setProperty("database.location", Files.createTempDirectory("db").toString())
        val server = Server(InetSocketAddress("127.0.0.1", 0))
        server.handler = WebAppContext("src/main/webapp", "/").apply { isParentLoaderPriority = true }
        server.start()
        try {
            val port = (server.connectors[0] as ServerConnector).localPort
            val connection = URL("http://127.0.0.1:$port/api/bulkUpdate?fields=error,error_description").openConnection() as HttpURLConnection
            assertEquals(405, connection.responseCode)
            assertTrue(connection.contentType, connection.contentType.startsWith("application/json"))
            val body = connection.errorStream.bufferedReader().readText()
            assertEquals("{\"error\":\"Method Not Allowed\",\"error_description\":\"HTTP 405 Method Not Allowed\"}", body)

            // A POST runs in the store session that TransactionalResourceFilter opens; no entities give none back.
            val post = URL("http://127.0.0.1:$port/api/bulkUpdate").openConnection() as HttpURLConnection
            post.requestMethod = "POST"
            post.doOutput = true
            post.setRequestProperty("Content-Type", "application/json")
            post.outputStream.use { it.write("{}".toByteArray()) }
            assertEquals(200, post.responseCode)
            assertEquals("{}", post.inputStream.bufferedReader().readText())

            // The Gantt charts resource lists the charts the caller may see: a fresh database has none.
            val gantts = URL("http://127.0.0.1:$port/api/gantts").openConnection() as HttpURLConnection
            assertEquals(200, gantts.responseCode)
            assertEquals("[]", gantts.inputStream.bufferedReader().readText())

            // The global time tracking settings: one singleton, no work item types on a fresh database, and no work items.
            val settings = URL("http://127.0.0.1:$port/api/admin/timeTrackingSettings?fields=id,workItemTypes(name)").openConnection() as HttpURLConnection
            assertEquals(200, settings.responseCode)
            assertTrue(settings.inputStream.bufferedReader().readText().startsWith("{\"id\":\"globalTimeTrackingSettings\",\"workItemTypes\":[]"))
            val workItems = URL("http://127.0.0.1:$port/api/workItems?fields=id").openConnection() as HttpURLConnection
            assertEquals(200, workItems.responseCode)
            assertEquals("[]", workItems.inputStream.bufferedReader().readText())

            // An anonymous caller runs as the guest, whom the admin resources refuse.
            val refactorings = URL("http://127.0.0.1:$port/api/admin/refactorings?fields=error").openConnection() as HttpURLConnection
            assertEquals(403, refactorings.responseCode)

            // The embedded user service serves its REST resources; they ask an anonymous caller to authenticate.
            val users = URL("http://127.0.0.1:$port/hub/api/rest/users?fields=id,login").openConnection() as HttpURLConnection
            assertEquals(401, users.responseCode)
        } finally {
            server.stop()
        }
    }
}
