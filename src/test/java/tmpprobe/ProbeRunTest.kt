package tmpprobe

import java.net.InetSocketAddress
import java.nio.file.Files
import org.eclipse.jetty.server.Server
import org.eclipse.jetty.webapp.WebAppContext
import org.junit.Test

class ProbeRunTest {
    @Test
    fun run() {
        System.setProperty("database.location", Files.createTempDirectory("db").toString())
        val server = Server(InetSocketAddress("127.0.0.1", 18777))
        server.handler = WebAppContext("src/main/webapp", "/").apply { isParentLoaderPriority = true }
        server.start()
        Thread.sleep(240000)
        server.stop()
    }
}
