/*
 * Maps ANTLR's ParseCancellationException to a 400 JSON response with bad_request and a fixed
 * syntax message. It logs that message, the request summary and the stack trace at error level.
 */
package jetbrains.youtrack.gaprest.mappers

import javax.ws.rs.core.Response
import javax.ws.rs.ext.ExceptionMapper
import javax.ws.rs.ext.Provider

import jetbrains.gap.resource.error.ApiError

import mu.KLogging

import org.antlr.v4.runtime.misc.ParseCancellationException

@Provider
open class QueryStringParsingExceptionMapper : ExceptionMapper<ParseCancellationException>, YouTrackGapExceptionMapper {
    companion object : KLogging() {}

    override fun toResponse(exception: ParseCancellationException): Response {
        val message = "Query string has invalid syntax"
        logger.error("$message at " + getRequestInfo(), exception)
        return jsonResponse(400).entity(ApiError(BAD_REQUEST, message)).build()
    }
}
