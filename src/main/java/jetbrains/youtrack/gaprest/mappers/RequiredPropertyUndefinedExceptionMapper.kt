/*
 * Turns a RequiredPropertyUndefinedException into a JSON 400 reply. It logs a warning with the
 * exception, then builds an ApiError whose error code comes from the entity type and the property
 * name. The exception message serves as both the description and the developer message.
 */
package jetbrains.youtrack.gaprest.mappers

import javax.ws.rs.core.Response
import javax.ws.rs.ext.ExceptionMapper
import javax.ws.rs.ext.Provider

import jetbrains.gap.resource.error.ApiError
import jetbrains.youtrack.gaprest.exception.invalidFieldError

import kotlinx.dnq.RequiredPropertyUndefinedException

import mu.KLogging

@Provider
class RequiredPropertyUndefinedExceptionMapper : ExceptionMapper<RequiredPropertyUndefinedException>, YouTrackGapExceptionMapper {
    override fun toResponse(exception: RequiredPropertyUndefinedException): Response? {
        logger.warn("required property exception", exception)
        val errorMessage = exception.message
        return jsonResponse(Response.Status.BAD_REQUEST.statusCode).entity(ApiError(invalidFieldError(exception.entity.entity.type, exception.property.name),
                error_description = errorMessage!!,
                error_developer_message = errorMessage,
                error_field = exception.property.name)).build()
    }

    /**
     * The companion supplies the logger used by the warning above.
     */
    companion object : KLogging()
}
