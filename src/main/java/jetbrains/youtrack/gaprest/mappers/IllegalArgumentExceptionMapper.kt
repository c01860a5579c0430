/*
 * Uses the base ErrorExceptionMapper set to status 400 and bad_request, first logging a warning
 * without stack trace.
 */
package jetbrains.youtrack.gaprest.mappers

import javax.ws.rs.core.Response
import javax.ws.rs.ext.Provider

@Provider
class IllegalArgumentExceptionMapper : ErrorExceptionMapper<IllegalArgumentException>(400, BAD_REQUEST) {
    /**
     * Indexes this mapper in MappersContainer, so a JsonMappingException caused by
     * IllegalArgumentException is delegated here.
     */
    override fun getInterceptedClasses(): Collection<Class<*>>? = listOf(IllegalArgumentException::class.java)

    override fun toResponse(exception: IllegalArgumentException): Response? {
        logger.warn("IllegalArgumentException at " + getRequestInfo())
        return super.toResponse(exception)
    }
}
