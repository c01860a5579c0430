/*
 * Turns an EvaluationException raised while running a script into an HTTP 400 JSON response. The
 * ApiError has the fixed title "Scripting error" and takes the exception message as both its
 * second and third arguments, with type "text". It is registered as both a JAX-RS provider and a
 * Spring component.
 */
package jetbrains.youtrack.scripts.gaprest

import javax.ws.rs.core.Response
import javax.ws.rs.ext.ExceptionMapper
import javax.ws.rs.ext.Provider

import jetbrains.gap.resource.error.ApiError
import jetbrains.youtrack.gaprest.mappers.YouTrackGapExceptionMapper
import jetbrains.youtrack.scripts.sandbox.EvaluationException

import org.springframework.stereotype.Component

@Component
@Provider
class EvaluationExceptionMapper : ExceptionMapper<EvaluationException>,
    YouTrackGapExceptionMapper {
    override fun toResponse(exception: EvaluationException): Response? =
        jsonResponse(400)
            .entity(
                ApiError(
                    "Scripting error",
                    exception.message,
                    exception.message,
                    "text"
                )
            )
            .build()
}
