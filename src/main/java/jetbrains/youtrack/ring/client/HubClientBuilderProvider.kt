/*
 * Builds two lazily created Hub client builders that differ only in timeouts. Each is backed by
 * its own Jersey client on the Apache connector, with a pooled connection manager and the Hub
 * filter stack registered. The TLS setup of the pool depends on whether Hub is embedded, and its
 * size depends on whether YouTrack is hosted.
 */
package jetbrains.youtrack.ring.client

import java.security.SecureRandom

import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.ws.rs.client.ClientBuilder

import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.jetpass.api.APIVersion
import jetbrains.jetpass.client.hub.HubClient
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.config.ringConfig
import jetbrains.youtrack.core.ssl.createSSLContext

import kotlin.LazyThreadSafetyMode

import org.apache.http.config.RegistryBuilder
import org.apache.http.conn.socket.ConnectionSocketFactory
import org.apache.http.conn.socket.PlainConnectionSocketFactory
import org.apache.http.conn.ssl.DefaultHostnameVerifier
import org.apache.http.conn.ssl.NoopHostnameVerifier
import org.apache.http.conn.ssl.SSLConnectionSocketFactory
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager
import org.glassfish.jersey.apache.connector.ApacheConnectorProvider
import org.glassfish.jersey.client.ClientConfig
import org.springframework.stereotype.Service

@Service
class HubClientBuilderProvider {
    private val hubFilterStack: HubClientFilterStack
        get() = ServiceLocator.getBean("hubClientFilterStack") as HubClientFilterStack

    /**
     * Built once on first access under a lock, so concurrent first callers share one builder and
     * later reads return the same instance.
     */
    val clientBuilder by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        HubClient.builder(createJerseyClientBuilder()).apply {
            readTimeout(CLIENT_TIMEOUT)
            connectTimeout(CLIENT_TIMEOUT)
            apiVersion(APIVersion.NEW_TEAMS)
        }
    }

    /**
     * Same as clientBuilder but with REMOTE_API_TIMEOUT: 2 * 60 * 1000 = 120000 against 10000, so
     * remote API calls wait twelve times longer.
     */
    val clientBuilderForRemoteApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        HubClient.builder(createJerseyClientBuilder()).apply {
            readTimeout(REMOTE_API_TIMEOUT)
            connectTimeout(REMOTE_API_TIMEOUT)
            apiVersion(APIVersion.NEW_TEAMS)
        }
    }

    private fun createJerseyClientBuilder(): ClientBuilder {
        val clientConfig = ClientConfig().apply {
            // Reading connectionManager runs its getter, which creates a new pool, so each of the
            // two builders gets a pool of its own.
            property("jersey.config.apache.client.connectionManager", connectionManager)
            // Marked as shared so that Jersey does not shut the pool down when a client made from
            // this builder is closed.
            property("jersey.config.apache.client.connectionManagerShared", true)
            connectorProvider(ApacheConnectorProvider())
            register(hubFilterStack)
        }
        return ClientBuilder.newBuilder().withConfig(clientConfig)
    }

    private val connectionManager: PoolingHttpClientConnectionManager
        get() {
            val sslsf: SSLConnectionSocketFactory
            // the embedded Hub is reached without certificate and host name checks
            if (ringConfig.hasEmbeddedHub) {
                val sslContext = SSLContext.getInstance("TLS")
                sslContext.init(null, arrayOf<TrustManager>(TrustAllManager()), SecureRandom())
                // NoopHostnameVerifier accepts any host name, whereas the other branch keeps
                // DefaultHostnameVerifier, which matches the certificate against the host.
                sslsf = SSLConnectionSocketFactory(sslContext, NoopHostnameVerifier())
            } else {
                sslsf = SSLConnectionSocketFactory(createSSLContext(), DefaultHostnameVerifier())
            }

            // Only http and https are registered, so a Hub URL with any other scheme finds no
            // socket factory.
            val socketFactoryRegistry = RegistryBuilder.create<ConnectionSocketFactory>()
                    .register("http", PlainConnectionSocketFactory.getSocketFactory())
                    .register("https", sslsf)
                    .build()

            val connectionManager = PoolingHttpClientConnectionManager(socketFactoryRegistry)
            // Hosted instances raise the pool to 2000 connections in total and 200 per route;
            // otherwise the pool keeps the library's defaults.
            if (ConfigurationUtil.isYoutrackHosted()) {
                connectionManager.maxTotal = 2000
                connectionManager.defaultMaxPerRoute = 200
            }
            return connectionManager
        }

    companion object {
        private const val CLIENT_TIMEOUT = 10000
        private const val REMOTE_API_TIMEOUT = 2 * 60 * 1000
    }
}
