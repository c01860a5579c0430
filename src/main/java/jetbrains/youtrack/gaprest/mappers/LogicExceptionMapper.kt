/*
 * Maps a LogicException to a 400 JSON response with the bad_request code and the exception
 * message.
 */
package jetbrains.youtrack.gaprest.mappers

import javax.ws.rs.core.Response
import javax.ws.rs.ext.ExceptionMapper
import javax.ws.rs.ext.Provider

import jetbrains.gap.resource.error.ApiError
import jetbrains.mps.webr.runtime.templateComponent.LogicException

@Provider
class LogicExceptionMapper : ExceptionMapper<LogicException>,
    YouTrackGapExceptionMapper {
    override fun toResponse(exception: LogicException): Response? {
        // A null message falls back to a fixed text, trailing space included.
        val apiError = exception.run { ApiError(BAD_REQUEST, message ?: "unknown error ")}
        return jsonResponse(400).entity(apiError).build()
    }
}
