/*
 * Turns a PackagingException into an HTTP 400 JSON response. The ApiError has the fixed title
 * "Package error" and takes the exception message as both its second and third arguments, with
 * type "text". It is registered as a JAX-RS provider and a Spring component, and unlike the
 * evaluation mapper it returns a non-null Response.
 */
package jetbrains.youtrack.scripts.gaprest

import javax.ws.rs.core.Response
import javax.ws.rs.ext.ExceptionMapper
import javax.ws.rs.ext.Provider

import jetbrains.gap.resource.error.ApiError
import jetbrains.youtrack.gaprest.mappers.YouTrackGapExceptionMapper
import jetbrains.youtrack.scripts.internals.PackagingException

import org.springframework.stereotype.Component

@Component
@Provider
class PackagingExceptionMapper : ExceptionMapper<PackagingException>,
    YouTrackGapExceptionMapper {
    override fun toResponse(exception: PackagingException): Response =
        jsonResponse(400)
            .entity(
                ApiError(
                    "Package error",
                    exception.message,
                    exception.message,
                    "text"
                )
            )
            .build()
}
