/*
 * Fetches the update descriptor and selects a channel holding a newer build of a product.
 * getNewerBuild drives the chain. doGet sends the parameters and decodes Products. getProduct
 * matches the code ignoring case, and getChannel scans channels using ChannelStatus.matches. The
 * client is built lazily with Jackson support, timeouts and, if it can be created, a custom SSL
 * context.
 */
package jetbrains.youtrack.maintenance.updates

import java.net.UnknownHostException
import javax.ws.rs.client.Client
import javax.ws.rs.client.ClientBuilder
import javax.ws.rs.client.WebTarget
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.ssl.createSSLContext
import jetbrains.youtrack.rest.JacksonObjectMapperProvider
import mu.KLogging
import org.apache.http.conn.ssl.DefaultHostnameVerifier
import org.glassfish.jersey.client.ClientProperties
import org.glassfish.jersey.jackson.JacksonFeature
import org.springframework.stereotype.Service

@Service
class UpdateRest {

    companion object : KLogging() {
        /**
         * These are seconds; the builder multiplies them by 1000 for the millisecond Jersey
         * properties, giving 50000 ms each.
         */
        const val socketTimeout = 50
        const val readTimeout = 50
        /**
         * This is read once when the companion is initialised, so later changes to the property
         * are not seen.
         */
        private val updateUrl =
                System.getProperty("youtrack.scheduling.checkForUpdateURL", "https://www.jetbrains.com/youtrack/update.xml")
    }

    /**
     * The client is created on first request rather than at bean creation, and lazy builds it only
     * once per instance.
     */
    private val client: Client by lazy {
        val builder = ClientBuilder.newBuilder().register(JacksonObjectMapperProvider::class.java)
                .register(JacksonFeature::class.java)
                .property(ClientProperties.CONNECT_TIMEOUT, socketTimeout * 1000)
                .property(ClientProperties.READ_TIMEOUT, readTimeout * 1000)
        initSslForClientBuilder(builder).build()
    }


    // An unknown host is reported as itself rather than wrapped in the client exception
    private fun getProducts(params: Map<String, String>): Products {
        return try {
            doGet(params)
        } catch (e: Throwable) {
            val cause = e.cause
            if (cause != null && cause is UnknownHostException) {
                throw cause
            }
            // Any other failure, including a non-network one, is rethrown unchanged.
            throw e
        }
    }

    private fun doGet(params: Map<String, String>): Products {
        // The target is reassigned because queryParam returns a new WebTarget rather than changing
        // the existing one.
        var target: WebTarget = client.target(updateUrl)
        for ((key, value) in params) {
            target = target.queryParam(key, value)
        }
        return target.request().get(Products::class.java)
    }

    private fun getProduct(code: String, params: Map<String, String>): Product? {
        val products = getProducts(params)
        // A product matches when any of its codes equals the requested one ignoring case, so "jt"
        // matches "JT". If no product matches, the result is null.
        return products.product.firstOrNull { product -> product.code.any { code.equals(it, true) } }
    }

    private fun getChannel(product: String, channelStatus: ChannelStatus, params: Map<String, String>): Channel? {
        val p = getProduct(product, params) ?: return null
        var recentStatus: ChannelStatus? = null
        var result: Channel? = null
        // A channel whose status matches, given the last accepted status, replaces the earlier
        // pick, so the last matching channel in order wins.
        for (channel in p.channel) {
            val status = getChannelStatus(channel)
            if (channelStatus.matches(status, recentStatus)) {
                result = channel
                recentStatus = status
            }
        }
        return result
    }

    fun getNewerBuild(productCode: String, channelStatus: ChannelStatus, params: Map<String, String>): Channel? {
        val channel = getChannel(productCode, channelStatus, params) ?: return null
        val build = channel.build
        // A channel with no build, or whose build is not newer, means there is no update.
        return if (build != null && build.isNewer) channel else null
    }

    /**
     * A null status gives null. A name outside ChannelStatus makes valueOf throw, which fails the
     * whole check.
     */
    private fun getChannelStatus(channel: Channel) =
            channel.status?.let { ChannelStatus.valueOf(it.uppercase()) }

    private fun initSslForClientBuilder(builder: ClientBuilder): ClientBuilder {
        try {
            transactional {
                val ctx = createSSLContext(null)
                builder
                        .hostnameVerifier(DefaultHostnameVerifier())
                        .sslContext(ctx)
            }
        } catch (e: Throwable) {
            // The failure is only logged. The client is still built, but without the custom SSL
            // context and hostname verifier.
            logger.warn(e) { "Cannot initialize ssl for updateChecker" }
        }
        return builder
    }
}
