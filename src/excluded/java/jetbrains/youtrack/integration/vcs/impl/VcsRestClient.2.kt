package jetbrains.youtrack.integration.vcs.impl

import java.util.Locale
import javax.ws.rs.client.ClientBuilder
import javax.ws.rs.client.Invocation
import javax.ws.rs.client.WebTarget
import javax.ws.rs.core.Response
import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.charisma.persistent.xdNotificationsConfig
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.config.centralManager
import jetbrains.youtrack.core.ssl.XdStorageEntry
import jetbrains.youtrack.core.ssl.createSSLContext
import jetbrains.youtrack.rest.JacksonObjectMapperProvider
import jetbrains.youtrack.service.OutboundConnectionManager
import org.glassfish.jersey.jackson.JacksonFeature

// Bean name is the simple class name with a lower-cased first letter
val outboundConnectionManager: OutboundConnectionManager
    get() = ServiceLocator.getBean(
            OutboundConnectionManager::class.java.simpleName.let {
                // For "OutboundConnectionManager" this yields "outboundConnectionManager"; the
                // bean is looked up on every access, not cached.
                it.take(1).lowercase(Locale.ROOT) + it.drop(1)
            }
    ) as OutboundConnectionManager

/**
 * Each call builds a new Jersey client with its own SSL context from sslKey and the outbound
 * connection filter.
 */
fun buildWebTarget(url: String, sslKey: XdStorageEntry?): WebTarget {
    val clientBuilder = ClientBuilder.newBuilder()
    clientBuilder
            .register(JacksonObjectMapperProvider::class.java)
            .register(JacksonFeature::class.java)
            .register(outboundConnectionManager.buildJerseyClientFilter())
            .property("jersey.config.client.connectTimeout", (if (ConfigurationUtil.isYoutrackHosted) 30 else 300) * 1000)
            .property("jersey.config.client.readTimeout", 300 * 1000)
            .property("jersey.config.client.httpUrlConnection.setMethodWorkaround", true)
            .sslContext(
                    createSSLContext(sslKey)
            )

    return clientBuilder.build().target(url)
}

val WebTarget.standardHeaders: Invocation.Builder
    get() {
        val cm = centralManager

        // The User-Agent names the application, version, build and base URL, e.g. "App/1.0 (build
        // #5). Base URL: ...".
        return request()
                .header("User-Agent",
                        "${cm.applicationName}/${cm.appicationVersion} (build #${cm.appicationBuild}). " +
                                "Base URL: ${xdNotificationsConfig.baseUrl}")
    }

/**
 * Returns null instead of throwing when the getter fails, so a missing or unreadable commit is
 * skipped.
 */
fun <T> findCommit(pathToLog: String, hash: String, getter: () -> T): T? {
    return try {
        getter()
    } catch (e: JerseyClientExceptionWrapper) {
        // A missing commit is expected and not logged
        if (e.code != Response.Status.NOT_FOUND.statusCode) {
            VcsRestClient.logger.warn(e) { "Exception when getting commit $hash in $pathToLog" }
        }
        null
    } catch (e: Exception) {
        // Any other failure is logged whatever its cause.
        VcsRestClient.logger.warn(e) { "Exception when getting commit $hash in $pathToLog" }
        null
    }
}
