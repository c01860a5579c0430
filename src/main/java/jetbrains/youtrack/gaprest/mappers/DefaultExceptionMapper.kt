/*
 * Fallback mapper for any Throwable that no more specific mapper claims. It logs the exception at
 * error level with request info and answers 500 with a server_error ApiError. The ApiError carries
 * the exception message, or the class name when the message is null.
 */
package jetbrains.youtrack.gaprest.mappers

import javax.ws.rs.core.Response
import javax.ws.rs.ext.ExceptionMapper
import javax.ws.rs.ext.Provider

import jetbrains.gap.resource.error.ApiError

import mu.KLogging

@Provider
class DefaultExceptionMapper : ExceptionMapper<Throwable>, YouTrackGapExceptionMapper {

    override fun toResponse(exception: Throwable?): Response? {
        logger.error("Exception at ${getRequestInfo()}", exception)
        return jsonResponse(500).entity(
                ApiError("server_error",
                        exception!!.message
                                ?: exception.javaClass.name)).build()
    }

    companion object : KLogging()
}
