/*
 * Sends one named setting to the configurator's settings API as a JSON POST. Each post builds a
 * fresh URI from a configuration token and a system property, serializes the name, value and
 * validation flag with Gson, and runs the request on a lazily created pooled client shared by all
 * calls. shouldNotifyBundle caches whether the installation is a bundle distribution.
 */
package jetbrains.youtrack.ring.listeners

import com.google.gson.GsonBuilder
import java.net.URI
import javax.ws.rs.core.UriBuilder
import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.youtrack.ring.persistence.XdRingBundleSettings
import mu.KLogging
import org.apache.http.HttpResponse
import org.apache.http.client.HttpClient
import org.apache.http.client.methods.HttpPost
import org.apache.http.config.RegistryBuilder
import org.apache.http.conn.socket.ConnectionSocketFactory
import org.apache.http.conn.socket.PlainConnectionSocketFactory
import org.apache.http.conn.ssl.SSLConnectionSocketFactory
import org.apache.http.entity.ContentType
import org.apache.http.entity.StringEntity
import org.apache.http.impl.client.HttpClients
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager
import org.springframework.stereotype.Service

@Service("bundleRestClient")
class BundleRestClient {
    // The internal configurator endpoint is reached with the default certificate and host name checks
    private val client: HttpClient by lazy {
        val connectionFactory = SSLConnectionSocketFactory.getSocketFactory()

        val connectionFactoryRegistry = RegistryBuilder.create<ConnectionSocketFactory>()
                .register("http", PlainConnectionSocketFactory.getSocketFactory())
                .register("https", connectionFactory)
                .build()

        // Created on the first post and reused afterwards; the pooling manager lets concurrent
        // posts share connections.
        val connectionManager = PoolingHttpClientConnectionManager(connectionFactoryRegistry)

        HttpClients.createMinimal(connectionManager)
    }

    /**
     * Evaluated on first read only, so later changes to the bundle settings are not reflected.
     */
    val shouldNotifyBundle by lazy {
        XdRingBundleSettings.isBundleDistribution()
    }

    /**
     * The caller owns the returned response and should consume its entity so the pooled connection
     * is released.
     */
    fun post(propertyName: String, propertyValue: String, skipBundleValidation: Boolean = false): HttpResponse {
        val post = HttpPost(buildUri())
        val json = toJson(propertyName, propertyValue, skipBundleValidation)

        post.entity = StringEntity(json, ContentType.APPLICATION_JSON)

        return client.execute(post)
    }

    /**
     * Token and base URL are read on every call, so a changed value applies to the next post; the
     * base gets /api/settings appended and the token added as the bundleBackendToken query
     * parameter.
     */
    private fun buildUri(): URI {
        val token = ConfigurationParameter.getParameter("bundle.backend-api-token")
        val baseUrl = System.getProperty("jetbrains.youtrack.ring.configurator.internalUrl")

        return UriBuilder.fromUri(baseUrl)
                .path("api")
                .path("settings")
                .queryParam("bundleBackendToken", token)
                .build()
    }

    /**
     * Gson names the keys after the fields, so post("a", "b") sends {"property": {"name": "a",
     * "value": "b"}, "skipValidation": false}, spread over several lines by pretty printing.
     */
    private fun toJson(propertyName: String, propertyValue: String, skipBundleValidation: Boolean): String {
        val gson = GsonBuilder().setPrettyPrinting().create()
        return gson.toJson(BundleMessage(BundleProperty(propertyName, propertyValue), skipBundleValidation))
    }

    private data class BundleMessage(val property: BundleProperty, val skipValidation: Boolean)
    private data class BundleProperty(val name: String, val value: String)

    companion object : KLogging()
}
