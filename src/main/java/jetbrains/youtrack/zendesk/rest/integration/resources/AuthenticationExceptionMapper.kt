/*
 * Turns a thrown AuthenticationException into a 401 Unauthorized JSON response, registered both as
 * a JAX-RS provider and as a Spring component.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

import javax.ws.rs.core.Response
import javax.ws.rs.ext.ExceptionMapper
import javax.ws.rs.ext.Provider

import jetbrains.youtrack.gaprest.mappers.YouTrackGapExceptionMapper

import org.springframework.stereotype.Component

/**
 * @see AuthenticationException
 */
@Component
@Provider
class AuthenticationExceptionMapper : ExceptionMapper<AuthenticationException>, YouTrackGapExceptionMapper {
    /**
     * The exception and its message are ignored, so every case yields the same bare status.
     */
    override fun toResponse(exception: AuthenticationException?): Response {
        return jsonResponse(Response.Status.UNAUTHORIZED.statusCode).build()
    }
}
