package jetbrains.jetpass.userManagement.persistence.authmodule

import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.SSLContext
import javax.ws.rs.client.Client
import javax.ws.rs.client.ClientBuilder
import javax.ws.rs.client.WebTarget
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalAuthModule
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalPasswordAuthModule
import org.glassfish.jersey.client.ClientProperties
import org.springframework.stereotype.Component

/**
 * The HTTP clients of the external auth modules, one a module: built with the module's timeouts (and
 * its client key, if it has one) on first use, and dropped when the module's settings change.
 */
@Component
class WebTargetCache {
    private val clients = ConcurrentHashMap<String, Client>()

    fun getOrCreateClient(module: XdExternalAuthModule): Client =
        clients.computeIfAbsent(module.uuid) { createClient(module) }

    /** The module's server URL as a target of its client. */
    fun getOrCreate(module: XdExternalAuthModule): WebTarget = getOrCreateClient(module).target(module.url)

    fun remove(module: XdExternalAuthModule) {
        clients.remove(module.uuid)?.close()
    }

    private fun createClient(module: XdExternalAuthModule): Client {
        val builder = ClientBuilder.newBuilder()
            .property(ClientProperties.CONNECT_TIMEOUT, module.connectionTimeout)
            .property(ClientProperties.READ_TIMEOUT, module.readTimeout)
        val key = (module as? XdExternalPasswordAuthModule)?.key
        if (key != null) {
            builder.sslContext(SSLContext.getInstance("TLS").apply { init(key.loadKeyManagers(), null, SecureRandom()) })
        }
        return builder.build()
    }
}
