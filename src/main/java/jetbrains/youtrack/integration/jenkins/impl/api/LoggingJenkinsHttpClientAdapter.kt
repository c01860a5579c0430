/*
 * Passes every JenkinsHttpConnection call straight to a JenkinsHttpClient and adds logging only to
 * the two get methods. The string get logs each response body at debug level. The typed get builds
 * on it: it fetches the raw JSON through that get, parses it with its own lenient mapper, and
 * points the result's client at this adapter. Because of that last step, requests made later by
 * the returned models also pass through the adapter and are logged.
 */
package jetbrains.youtrack.integration.jenkins.impl.api

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.offbytwo.jenkins.client.JenkinsHttpClient
import com.offbytwo.jenkins.client.JenkinsHttpConnection
import com.offbytwo.jenkins.model.BaseModel
import mu.KLogging
import org.apache.http.HttpResponse
import org.apache.http.NameValuePair
import org.apache.http.entity.ContentType
import java.io.File
import java.io.InputStream
import java.net.URI

/**
 * Implementation of <code>com.offbytwo.jenkins.client.JenkinsHttpConnection</code>
 * which logs meaningful events and errors, if any, from underlying <code>JenkinsHttpClient</code>.
 */
class LoggingJenkinsHttpClientAdapter(private val delegate: JenkinsHttpClient) : JenkinsHttpConnection {

    companion object : KLogging()

    /**
     * Unknown JSON properties are ignored, so fields Jenkins sends beyond those in the model
     * classes do not fail parsing.
     */
    private val mapper = ObjectMapper().also { it.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES) }

    /**
     * The post, file and version methods only forward to the delegate and log nothing.
     */
    override fun <R : BaseModel?, D : Any?> post(path: String?, data: D, cls: Class<R>?): R = delegate.post(path, data, cls)

    override fun <R : BaseModel?, D : Any?> post(path: String?, data: D, cls: Class<R>?, fatal: Boolean) = delegate.post(path, data, cls, fatal)

    override fun <R : BaseModel?, D : Any?> post(path: String?, data: D, cls: Class<R>?, files: MutableMap<String, File>?, fatal: Boolean)
            = delegate.post(path, data, cls, files, fatal)

    override fun <T : BaseModel?> getQuietly(path: String?, cls: Class<T>?): T = delegate.getQuietly(path, cls)

    override fun close() = delegate.close()

    override fun getFile(uri: URI?): InputStream = delegate.getFile(uri)

    override fun getJenkinsVersion(): String = delegate.jenkinsVersion

    override fun isJenkinsVersionSet(): Boolean = delegate.isJenkinsVersionSet

    override fun post(path: String?) = delegate.post(path)

    override fun post(path: String?, fatal: Boolean) = delegate.post(path, fatal)

    override fun post_form(path: String?, data: MutableMap<String, String>?, fatal: Boolean) = delegate.post_form(path, data, fatal)

    override fun post_form_with_result(path: String?, data: MutableList<NameValuePair>?, fatal: Boolean)
            = delegate.post_form_with_result(path, data, fatal)

    override fun post_text(path: String?, text: String?, fatal: Boolean) = delegate.post_text(path, text, fatal)

    override fun post_text(path: String?, text: String?, contentType: ContentType?, fatal: Boolean)
            = delegate.post_text(path, text, contentType, fatal)

    override fun post_xml(path: String?, xml: String?) = delegate.post_xml(path, xml)

    override fun post_xml(path: String?, xml: String?, fatal: Boolean) = delegate.post_xml(path, xml, fatal)

    /**
     * The lambda form builds the debug message only when debug logging is enabled.
     */
    override fun get(path: String?): String = withErrorsLogged(path) {
        delegate.get(path).also { logger.debug { "Request to Jenkins $path results in\n$it" } }
    }

    /**
     * A failed fetch is logged by the inner get and again here, because both are wrapped. A body
     * of JSON null fails the non-null assertion, and that exception is also logged and rethrown.
     */
    override fun <T : BaseModel?> get(path: String?, cls: Class<T>?): T = withErrorsLogged(path) {
        mapper.readValue(get(path), cls)!!.also { it.setClient(this) }
    }

    /**
     * Logs the path together with the exception, then rethrows the same exception so callers still
     * see the failure. Only Exception subclasses are caught, not Errors.
     */
    private fun <R> withErrorsLogged(path: String?, closure: () -> R): R {
        try {
            return closure()
        } catch (e: Exception) {
            logger.warn("Request to Jenkins $path results in error", e)
            throw e
        }
    }
}
