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
import jetbrains.charisma.persistent.defaultProjectTemplate
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.persistent.comment.addComment
import jetbrains.youtrack.persistent.comments
import jetbrains.youtrack.timetracking.persistence.addWorkItem
import jetbrains.youtrack.timetracking.persistence.workItems
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.first
import webr.framework.controller.WebLocalScope

/**
 * Starts the web application from src/main/webapp through its web.xml in an embedded Jetty, and asks
 * the REST servlet on /api for a resource by a method it does not serve: the program's own exception
 * mapper answers with its JSON error, written with the fields the request asks for. A POST of no entities to the
 * bulk update answers an empty JSON object, the Gantt charts and work items resources an empty list, and the time
 * tracking settings their singleton; the admin resources refuse the guest, and the embedded user service's resources
 * ask for authentication. In the application's scope an issue is created, commented on and given a work item.
 */
class GapRestStartTest {
    @Test
    fun restServletAnswersWithTheProgramsJsonError() {
        System.setProperty("database.location", Files.createTempDirectory("db").toString())
        val server = Server(InetSocketAddress("127.0.0.1", 0))
        val web = WebAppContext("src/main/webapp", "/").apply { isParentLoaderPriority = true }
        server.handler = web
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

            // In the application's scope, as its jobs run, the root account creates a project and an issue in it, comments
            // on the issue and logs an hour and a half of work on it.
            WebLocalScope.setLocalBeanContainer(WebLocalScope.CONTAINER_HOLDER[web.servletContext])
            val logged = transactional {
                security.createRoot("root", "secret", "Root")
                principalManager.setTemporaryServerPrincipal(security.root.entity)
                val project = defaultProjectTemplate.projectBuilder.withName("Demo").withShortName("DM").withLeader(security.root).buildProject()
                val issue = XdIssue.new(security.root, project) { summary = "First" }
                addComment(issue, "hello", security.root)
                issue.addWorkItem(security.root) { duration = 90 }
                flush()
                listOf(issue.project.shortName, issue.comments.first().text, issue.workItems.asSequence().sumOf { it.duration })
            }
            assertEquals(listOf("DM", "hello", 90), logged)
        } finally {
            server.stop()
        }
    }
}
