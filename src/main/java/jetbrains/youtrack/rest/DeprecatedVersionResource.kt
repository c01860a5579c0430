/*
 * Serves a fixed XML document at /workflow/version, inside a transaction, giving the application
 * name, version and build taken from centralManager.
 */
package jetbrains.youtrack.rest

import javax.ws.rs.GET
import javax.ws.rs.Path
import javax.ws.rs.Produces

import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional
import jetbrains.mps.webr.rpc.rest.runtime.Resource
import jetbrains.youtrack.config.centralManager

import org.springframework.stereotype.Component

@Component
@Path("/workflow/version")
@Produces("application/xml;charset=UTF-8")
@Transactional
class DeprecatedVersionResource : Resource {
    /**
     * trimIndent strips the shared indentation and the leading newline, so the XML declaration is
     * the very first text of the body, which XML requires.
     */
    @GET
    fun get() = """
            <?xml version="1.0" encoding="UTF-8" standalone="yes"?>
            <version>
            <id>400</id>
            <name>YouTrack</name>
            <version>${centralManager.appicationVersion}</version>
            <build>${centralManager.appicationBuild}</build>
            </version>
        """.trimIndent()
}
