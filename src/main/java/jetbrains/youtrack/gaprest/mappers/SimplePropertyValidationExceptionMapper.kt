/*
 * Converts a SimplePropertyValidationException into a JSON 400 reply that names the invalid field.
 * The entity type and the field name build both the error code and the user-facing description.
 * The exception's display message goes to the developer message.
 */
package jetbrains.youtrack.gaprest.mappers

import javax.ws.rs.core.Response
import javax.ws.rs.ext.ExceptionMapper
import javax.ws.rs.ext.Provider

import jetbrains.exodus.database.exceptions.SimplePropertyValidationException
import jetbrains.gap.resource.error.ApiError
import jetbrains.youtrack.gaprest.exception.invalidFieldDescription
import jetbrains.youtrack.gaprest.exception.invalidFieldError

@Provider
open class SimplePropertyValidationExceptionMapper : ExceptionMapper<SimplePropertyValidationException>, YouTrackGapExceptionMapper {
    override fun toResponse(exception: SimplePropertyValidationException): Response? {
        // The exception carries only an entity id, so the type is looked up from its type id
        // before the error text can name it.
        val type = getTypeByEntityID(exception.entityFieldHandler.entityId.typeId)
        val fieldName = exception.entityFieldHandler.fieldName

        return jsonResponse(Response.Status.BAD_REQUEST.statusCode).entity(ApiError(invalidFieldError(type, fieldName),
                error_description = invalidFieldDescription(type, fieldName),
                error_developer_message = exception.displayMessage,
                error_field = fieldName)).build()
    }
}
