/*
 * Supplies a base URL both during request handling and outside it. Outside a request, the URL
 * comes from a cached value that is filled lazily from the default. setDefaultBaseUrl clears that
 * cache before storing the new default, so the next lookup picks up the new value. The constructor
 * seeds the default with a localhost address.
 */
package jetbrains.jetpass.webr

import webr.framework.controller.BaseApplication
import mu.KLogging
import org.springframework.context.annotation.Scope
import org.springframework.stereotype.Component

@Component("hostToBaseUrlConfiguration")
@Scope("local")
class HubHostToBaseConfiguration {
    private var myDefaultBaseUrl: String? = null

    private var myBaseUrl: String? = null

    init {
        setDefaultBaseUrl("http://localhost:8080")
    }

    fun getBaseUrlOutsideRequest(): String? {
        logger.debug { "Get base url outside of request processing." }
        return getBaseUrl()
    }

    private fun getBaseUrl(): String? {
        val req = BaseApplication.getRequest()
        val baseUrl = if (req != null) {
            logger.debug { "Get base url inside of request processing." }

            val defaultBaseUrlBuilder = defaultBaseURL!!
            defaultBaseUrlBuilder.toString()
        } else {
            // Logging a fresh Throwable records the caller's stack trace, which shows where a
            // lookup happened without a request.
            if (logger.isWarnEnabled) {
                logger.warn(Throwable()) { "Get base url outside of request processing." }
            }
            doGetBaseUrl()
        }
        logger.debug { "BaseUrl: $baseUrl" }
        return baseUrl
    }

    fun setDefaultBaseUrl(defaultBaseUrl: String?) {
        reset()
        this.myDefaultBaseUrl = defaultBaseUrl
    }

    fun reset() {
        myBaseUrl = null
    }


    private fun doGetBaseUrl(): String? {
        var baseUrl = myBaseUrl
        if (myBaseUrl == null) {
            baseUrl = myDefaultBaseUrl
            myBaseUrl = baseUrl
        }
        return baseUrl
    }

    companion object : KLogging()
}
