/*
 * Maps a GapNullPropertyException to a 400 JSON response after logging a warning with the request
 * summary and stack trace. The error code and description both come from the fieldRequired
 * helpers, built from the exception's class and field.
 */
package jetbrains.youtrack.gaprest.mappers

import javax.ws.rs.core.Response
import javax.ws.rs.ext.ExceptionMapper
import javax.ws.rs.ext.Provider

import jetbrains.gap.resource.error.ApiError
import jetbrains.gap.resource.pojo.GapNullPropertyException
import jetbrains.youtrack.gaprest.exception.fieldRequiredDescription
import jetbrains.youtrack.gaprest.exception.fieldRequiredError

import mu.KLogging

@Provider
class GapNullPropertyExceptionMapper : ExceptionMapper<GapNullPropertyException>,
    YouTrackGapExceptionMapper {
    companion object : KLogging()

    override fun toResponse(exception: GapNullPropertyException): Response? {
        logger.warn("Bad request at " + getRequestInfo(), exception)

        /**
         * Computed once because it fills both description slots of the ApiError.
         */
        val description = fieldRequiredDescription(exception.clazz, exception.field)
        return jsonResponse(400)
            .entity(ApiError(
                fieldRequiredError(exception.clazz, exception.field),
                description,
                description,
                exception.field
            )).build()
    }
}
