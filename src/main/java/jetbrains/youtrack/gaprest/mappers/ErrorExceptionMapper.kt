/*
 * Generic open mapper for any Throwable subtype. The HTTP status and error code are constructor
 * parameters, defaulting to 400 and bad_request. Each exception is logged at error level with
 * request info and returned as an ApiError carrying its message, or "unknown error" when the
 * message is null.
 */
package jetbrains.youtrack.gaprest.mappers

import javax.ws.rs.core.Response
import javax.ws.rs.ext.ExceptionMapper

import jetbrains.gap.resource.error.ApiError

import mu.KLogging

open class ErrorExceptionMapper<Type : Throwable>(val code: Int = 400, val error: String = "bad_request") : ExceptionMapper<Type>, YouTrackGapExceptionMapper {
    override fun toResponse(exception: Type): Response? {
        logger.error("Caught exception during request processing at ${getRequestInfo()}", exception)
        return jsonResponse(code).entity(
                ApiError(error, exception.message ?: "unknown error")).build()
    }

    companion object : KLogging()
}
