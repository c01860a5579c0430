/*
 * Builds Jersey clients for VCS hosting APIs and sends every request through one wrapper that maps
 * failures to a common exception type. Concrete clients extend VcsRestClient, take the server URL
 * and SSL key from the processor, get a WebTarget from buildWebTarget, add headers with
 * standardHeaders and then call the execute* helpers. The top-level findCommit turns failed
 * lookups into null.
 */
package jetbrains.youtrack.integration.vcs.impl

import java.io.IOException
import java.io.InputStream
import java.io.StringWriter
import java.net.UnknownHostException

import javax.net.ssl.SSLException
import javax.ws.rs.ProcessingException
import javax.ws.rs.WebApplicationException
import javax.ws.rs.client.Entity
import javax.ws.rs.client.Invocation
import javax.ws.rs.core.GenericType
import javax.ws.rs.core.Response

import jetbrains.charisma.persistent.xdNotificationsConfig
import jetbrains.youtrack.core.ssl.XdStorageEntry
import jetbrains.youtrack.integration.vcs.CredentialsDTO
import jetbrains.youtrack.integration.vcs.persistence.XdVcsHostingChangesProcessor

import mu.KLogging

import org.apache.commons.io.IOUtils
import org.glassfish.jersey.message.internal.MessageBodyProviderNotFoundException
import java.util.Locale
import javax.ws.rs.client.ClientBuilder
import javax.ws.rs.client.WebTarget
import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.config.centralManager
import jetbrains.youtrack.core.ssl.createSSLContext
import jetbrains.youtrack.rest.JacksonObjectMapperProvider
import jetbrains.youtrack.service.OutboundConnectionManager
import org.glassfish.jersey.jackson.JacksonFeature

abstract class VcsRestClient<P : XdVcsHostingChangesProcessor, COMMIT>(val processor: P) {
    companion object : KLogging() {
        const val TIMEOUT = 300
        const val CONNECT_TIMEOUT = 30

        /**
         * Read once when the companion is initialised; when set and non-empty it overrides the
         * notification base URL in landingUrl.
         */
        val WEB_HOOKS_BASE_URL: String? = System.getProperty("jetbrains.youtrack.webHooksBaseUrl")
    }

    protected open val url: String
        get() = processor.server.url

    protected open val sslKey: XdStorageEntry?
        get() = processor.server.sslKey

    abstract fun createHook(): String

    abstract fun deleteHook(creds: CredentialsDTO)

    /**
     * Does nothing unless a subclass overrides it, so it can be called for any hosting.
     */
    open fun updateWebhook(creds: CredentialsDTO) {}

    abstract fun findCommit(hash: String): COMMIT?

    abstract fun ping()

    abstract fun isBaseUrl(url: String, creds: CredentialsDTO, sslKey: XdStorageEntry?): Boolean

    /**
     * Execute a jersey request, log output if necessary, process exceptions
     */
    fun <T : Any> Invocation.Builder.executeGet(clazz: Class<T>) = request { get(clazz) }

    /**
     * These overloads differ only in the Jersey call they pass to request, so every verb gets the
     * same error handling; PATCH goes through method() and needs the setMethodWorkaround property
     * set in buildWebTarget.
     */
    fun <T> Invocation.Builder.executeGet(generic: GenericType<T>) = request { get(generic) }

    fun <T : Any> Invocation.Builder.executePost(entity: Entity<out Any>, clazz: Class<T>) = request { post(entity, clazz) }

    fun <T> Invocation.Builder.executePost(entity: Entity<out Any>, generic: GenericType<T>) = request { post(entity, generic) }

    fun <T : Any> Invocation.Builder.executePut(entity: Entity<out Any>, clazz: Class<T>) = request { put(entity, clazz) }

    fun <T : Any> Invocation.Builder.executePatch(entity: Entity<out Any>, clazz: Class<T>) = request { method("PATCH", entity, clazz) }

    fun Invocation.Builder.executeDelete(): Response = request { delete() }

    /**
     * Non-extension forms of the helpers; JvmName is needed because each would otherwise compile
     * to the same JVM signature as the extension it calls.
     */
    @JvmName("executeGetOf")
    fun <T : Any> executeGet(builder: Invocation.Builder, clazz: Class<T>) = builder.executeGet(clazz)

    @JvmName("executePostOf")
    fun <T : Any> executePost(builder: Invocation.Builder, entity: Entity<out Any>, clazz: Class<T>) = builder.executePost(entity, clazz)

    @JvmName("executePatchOf")
    fun <T : Any> executePatch(builder: Invocation.Builder, entity: Entity<out Any>, clazz: Class<T>) = builder.executePatch(entity, clazz)

    @JvmName("executeDeleteOf")
    fun executeDelete(builder: Invocation.Builder): Response = builder.executeDelete()

    /**
     * Only RuntimeException is caught, and the thrown value is whatever processException returns:
     * either the original exception or a wrapper.
     */
    private fun <T> request(doIt: () -> T): T {
        try {
            return doIt()
        } catch (e: RuntimeException) {
            throw processException(e)
        }
    }

    private fun processException(e: RuntimeException): RuntimeException {
        // HTTP error statuses are logged and wrapped, ProcessingException is wrapped only for the
        // causes listed in wrapProcessingException, and anything else is rethrown unchanged.
        return when (e) {
            is WebApplicationException -> {
                logResponse(e.response)
                JerseyClientExceptionWrapper(e)
            }
            is ProcessingException -> wrapProcessingException(e)
            else -> e
        }
    }

    private fun logResponse(response: Response) {
        fun Map.Entry<String, List<Any>>.entryToString() =
                "$key:${value.joinToString("\n") { it.toString() }}"

        // Headers are formatted eagerly, but the body is read only inside the debug lambda, so it
        // is not consumed when debug is off; a header with values a and b becomes key:a, then b on
        // the next line.
        val headersString = response.headers.entries.joinToString("\n") { it.entryToString() }
        logger.debug {
            "Status: ${response.status}\n" +
                    "Headers:\n$headersString\n" +
                    "body:\n${responseEntityToString(response)}"
        }
    }

    internal fun responseEntityToString(response: Response): String {
        // Buffering first lets the body be read here and read again later from the buffer.
        response.bufferEntity()
        val responseBodyStream: InputStream = response.readEntity(InputStream::class.java)
        val writer = StringWriter()
        try {
            IOUtils.copy(responseBodyStream, writer)
        } catch (e: IOException) {
            // A failed copy is only logged; whatever was copied is still returned.
            logger.warn(e) { "Failed to dump response into log" }
        }
        response.bufferEntity()
        return writer.buffer.toString()
    }

    val landingUrl: String get() {
        // When the property is null or empty, the notification base URL is used, and the !! throws
        // if that is null too; removing one trailing slash turns base/ into base, so appending a
        // path that starts with / gives no double slash.
        val url = (if (WEB_HOOKS_BASE_URL.isNullOrEmpty()) xdNotificationsConfig.baseUrl else WEB_HOOKS_BASE_URL)!!
        return url.removeSuffix("/")
    }

    private fun wrapProcessingException(pe: ProcessingException): RuntimeException {
        // Only unknown-host, missing-body-reader and SSL failures are wrapped; other processing
        // failures pass through as they are.
        return when (pe.cause) {
            is UnknownHostException,
            is MessageBodyProviderNotFoundException,
            is SSLException -> JerseyClientExceptionWrapper(pe)
            else -> pe
        }
    }

}

// Bean name is the simple class name with a lower-cased first letter
val outboundConnectionManager: OutboundConnectionManager
    get() = ServiceLocator.getBean(
            OutboundConnectionManager::class.java.simpleName.let {
                it.take(1).lowercase(Locale.ROOT) + it.drop(1)
            }
    ) as OutboundConnectionManager

/**
 * Creates a new client on every call. Timeouts are in milliseconds: connect is 30 * 1000 = 30000
 * when hosted and 300000 otherwise, while read is 300000 in both cases.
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

/**
 * Each access starts a fresh request builder, with a User-Agent naming the application, its
 * version and build, and the base URL.
 */
val WebTarget.standardHeaders: Invocation.Builder
    get() {
        val cm = centralManager

        return request()
                .header("User-Agent",
                        "${cm.applicationName}/${cm.appicationVersion} (build #${cm.appicationBuild}). " +
                                "Base URL: ${xdNotificationsConfig.baseUrl}")
    }

/**
 * Any Exception from getter yields null: a wrapper carrying 404 is dropped silently, and every
 * other failure is first logged with the hash and pathToLog.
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
        VcsRestClient.logger.warn(e) { "Exception when getting commit $hash in $pathToLog" }
        null
    }
}
