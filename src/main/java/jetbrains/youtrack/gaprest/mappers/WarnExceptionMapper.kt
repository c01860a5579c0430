/*
 * Logs a warning with the request info, then answers with a JSON 400 bad_request error. A null
 * exception message becomes "unknown error".
 */
package jetbrains.youtrack.gaprest.mappers

import javax.ws.rs.core.Response
import javax.ws.rs.ext.ExceptionMapper

import jetbrains.gap.resource.error.ApiError

import mu.KLogging

open class WarnExceptionMapper<Type : Exception> : ExceptionMapper<Type>, YouTrackGapExceptionMapper {
    override fun toResponse(exception: Type): Response? {
        logger.warn("Caught exception during request processing at ${getRequestInfo()}", exception)
        return jsonResponse(Response.Status.BAD_REQUEST.statusCode).entity(ApiError("bad_request", error_description = exception.message ?: "unknown error")).build()
    }

    companion object : KLogging()
}
