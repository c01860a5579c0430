/*
 * Hands out cached Jenkins REST clients, one per distinct URL, credentials, timeouts and SSL key
 * alias. Both get overloads build a text key and, under the instance lock, reuse the cached client
 * or create one. Creation first asks the outbound connection manager whether the URL may be
 * contacted. It then builds an Apache HTTP client with the SSL context and timeouts, wrapped in a
 * logging adapter and a REST client.
 */
package jetbrains.youtrack.integration.jenkins.impl.api

import com.offbytwo.jenkins.client.JenkinsHttpClient
import jetbrains.youtrack.core.ssl.XdStorageEntry
import jetbrains.youtrack.core.ssl.createSSLContext
import jetbrains.youtrack.integration.jenkins.persistent.XdJenkinsServer
import jetbrains.youtrack.service.ConnectionToRemoteHostNotAllowedException
import org.apache.http.client.config.RequestConfig
import org.apache.http.impl.client.HttpClientBuilder
import org.springframework.stereotype.Component
import java.net.URI
import java.util.HashMap

@Component
class JenkinsClientFactory {
    /**
     * Cache keyed by the full settings string, so changing any setting yields a new client; the
     * old one stays in the cache.
     */
    private val clients = HashMap<String, JenkinsRestClient>()

    /**
     * Reads every setting from the server entity, so an edited server maps to a new key and
     * client.
     */
    @Synchronized
    operator fun get(server: XdJenkinsServer): JenkinsRestClient =
            clients.getOrPut(getKey(server)) { createJenkinsServer(server.url, server.login, server.password, server.readTimeOut, server.socketTimeOut, server.sslKey) }

    @Synchronized
    operator fun get(url: String, login: String, password: String, readTimeout: Int, socketTimeout: Int, key: XdStorageEntry?): JenkinsRestClient =
            clients.getOrPut(getKey(url, login, password, readTimeout, socketTimeout, key)) { createJenkinsServer(url, login, password, readTimeout, socketTimeout, key) }


    private fun getKey(server: XdJenkinsServer) = getKey(server.url, server.login, server.password, server.readTimeOut, server.socketTimeOut, server.sslKey)

    /**
     * The SSL key adds only its keystore alias, and a null key puts the text "null" in the key.
     */
    private fun getKey(url: String, login: String, password: String, readTimeOut: Int, socketTimeOut: Int, sslKey: XdStorageEntry?) =
            "$url $login $password $readTimeOut $socketTimeOut ${sslKey?.keystoreAlias}"

    private fun createJenkinsServer(url: String, login: String, password: String, readTimeout: Int, socketTimeout: Int, sslKey: XdStorageEntry?): JenkinsRestClient {
        // This check runs only on a cache miss, so a cached client is returned without it.
        if (!outboundConnectionManager.isConnectionAllowed(url)) {
            throw ConnectionToRemoteHostNotAllowedException("Connection to $url is not allowed")
        }

        // Timeouts arrive in seconds and become milliseconds: readTimeout 30 gives 30000 ms for
        // both the connect and connection-request timeouts.
        val builder = HttpClientBuilder
                .create()
                .setSSLContext(createSSLContext(sslKey))
                .setDefaultRequestConfig(RequestConfig.custom()
                // Timeout until the connection to the Jenkins server is established
                        .setConnectTimeout(readTimeout * 1000)
                // Timeout used when requesting a connection from the connection manager
                        .setConnectionRequestTimeout(readTimeout * 1000)
                // Timeout to be used when reading data from the Jenkins server
                        .setSocketTimeout(socketTimeout * 1000)
                        .build())

        val client = JenkinsHttpClient(URI(url), builder, login, password)
        return JenkinsRestClient(LoggingJenkinsHttpClientAdapter(client))
    }
}
