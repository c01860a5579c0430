/*
 * Turns a ConstraintsValidationException into a 400 JSON response. The body is an
 * invalid_properties ApiError that wraps one child ApiError per cause. Each cause is labelled with
 * the type resolved from its entity's typeId, and its display message is HTML-escaped before it
 * goes into any error.
 */
package jetbrains.youtrack.gaprest.mappers

import javax.ws.rs.core.Response
import javax.ws.rs.ext.ExceptionMapper
import javax.ws.rs.ext.Provider

import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.exodus.database.exceptions.UniqueIndexViolationException
import jetbrains.gap.resource.error.ApiError
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.gaprest.exception.invalidFieldDescription
import jetbrains.youtrack.gaprest.exception.invalidFieldError

import mu.KLogging

import org.springframework.web.util.HtmlUtils

@Provider
class ConstraintsValidationExceptionMapper : ExceptionMapper<ConstraintsValidationException>, YouTrackGapExceptionMapper {
    override fun toResponse(exception: ConstraintsValidationException?): Response? {
        logger.warn("Constraints validation exception at ${getRequestInfo()}", exception)
        val children = exception!!.causes.map {
            // Causes with no entity id are labelled "no-type", so their error code becomes
            // "no-type-is-invalid".
            val type = it.entityId?.let { entityId ->
                getTypeByEntityID(entityId.typeId)
            } ?: "no-type"
            val message = HtmlUtils.htmlEscape(it.displayMessage)
            // Unique-index violations get a localized "not unique" description, with the escaped
            // cause message as detail.
            if (it is UniqueIndexViolationException) {
                ApiError(type + "-is-invalid", localizer.localizedMsg("Exception.entity_{type}_is_not_unique", type), message)
            } else {
                // A cause with no field handler yields an entity-level error that uses the escaped
                // message as both description and detail. Otherwise the error is field-specific
                // and carries fieldName.
                val fieldName = it.entityFieldHandler?.fieldName
                if (fieldName == null) {
                    ApiError(type + "-is-invalid", message, message)
                } else {
                    ApiError(invalidFieldError(type, fieldName),
                            HtmlUtils.htmlEscape(invalidFieldDescription(type, fieldName)),
                            message,
                            fieldName)
                }
            }
        }
        // The top-level description copies the child's only when there is exactly one cause. With
        // two causes, singleOrNull returns null and the description is "".
        return jsonResponse(400).entity(
                ApiError("invalid_properties", children.singleOrNull()?.error_description
                        ?: "", null, null, null, children)).build()
    }

    companion object : KLogging()
}
