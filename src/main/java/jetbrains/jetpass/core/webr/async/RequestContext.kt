package jetbrains.jetpass.core.webr.async

import org.springframework.web.context.request.RequestContextHolder
import org.springframework.web.context.request.ServletRequestAttributes

/**
 * The servlet request that the current thread serves, as Spring's request context holder keeps it.
 */
object RequestContext {

    /**
     * The address of the client of the current request; null outside a request.
     */
    @JvmStatic
    fun getRemoteAddr(): String? =
        (RequestContextHolder.getRequestAttributes() as? ServletRequestAttributes)?.request?.remoteAddr
}
