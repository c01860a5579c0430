/*
 * Base mapper that answers with a JSON 400 and an ApiError holding the configured error code and
 * the exception message, without logging anything.
 */
package jetbrains.youtrack.gaprest.mappers

import javax.ws.rs.core.Response
import javax.ws.rs.ext.ExceptionMapper

import jetbrains.gap.resource.error.ApiError

open class SilentExceptionMapper<Type : Exception>(error: String = "bad_request") : ExceptionMapper<Type>, YouTrackGapExceptionMapper {
    val error: String = error
    override fun toResponse(exception: Type?): Response? {
        return jsonResponse(Response.Status.BAD_REQUEST.statusCode).entity(ApiError(this.error, error_description = exception!!.message!!)).build()
    }
}
