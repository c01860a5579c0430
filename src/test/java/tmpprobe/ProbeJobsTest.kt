package tmpprobe

import java.net.InetSocketAddress
import java.nio.file.Files
import jetbrains.charisma.persistent.defaultProjectTemplate
import jetbrains.charisma.persistent.parser
import jetbrains.youtrack.api.commands.commandService
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.core.security.principalManager
import kotlinx.dnq.query.first
import kotlinx.dnq.query.asSequence
import org.eclipse.jetty.server.Server
import org.eclipse.jetty.webapp.WebAppContext
import org.junit.Test

class ProbeJobsTest {
    fun step(name: String, f: () -> Any?) {
        try { println("PROBE $name -> ${f()}") } catch (e: Throwable) { println("PROBE $name FAILED $e"); e.printStackTrace(System.out) }
    }

    @Test
    fun probe() {
        System.setProperty("database.location", Files.createTempDirectory("db").toString())
        val server = Server(InetSocketAddress("127.0.0.1", 0))
        val web = WebAppContext("src/main/webapp", "/").apply { isParentLoaderPriority = true }
        server.handler = web
        server.start()
        webr.framework.controller.WebLocalScope.setLocalBeanContainer(webr.framework.controller.WebLocalScope.CONTAINER_HOLDER[web.servletContext])
        try {
            step("root") { transactional { security.createRoot("root", "secret", "Root"); security.root.login } }
            step("project+issue") {
                transactional {
                    principalManager.setTemporaryServerPrincipal(security.root.entity)
                    val p = defaultProjectTemplate.projectBuilder.withName("Demo").withShortName("DM").withLeader(security.root).buildProject()
                    val i = XdIssue.new(security.root, p)
                    i.summary = "First"
                    "${p.shortName} ${i.idReadable}"
                }
            }
            step("search") {
                transactional {
                    principalManager.setTemporaryServerPrincipal(security.root.entity)
                    val ctx = Context()
                    val r = parser.parse(null, "project: DM First", ctx)
                    "${r.getParseErrors(ctx, security.root)?.toList()} ${r.getIssues(ctx, security.root).asSequence().map { it.idReadable }.toList()}"
                }
            }
            step("command") {
                transactional {
                    principalManager.setTemporaryServerPrincipal(security.root.entity)
                    val i = XdIssue.all().first()
                    val c = commandService.parse("summary Renamed", i)
                    "${c.hasErrors()}"
                }
            }
        } finally {
            server.stop()
        }
    }
}
