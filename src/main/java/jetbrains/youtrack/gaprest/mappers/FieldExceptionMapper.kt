/*
 * Turns a FieldException into a 400 JSON response whose ApiError carries the exception's error,
 * its description in both message slots, and its field.
 */
package jetbrains.youtrack.gaprest.mappers

import javax.ws.rs.core.Response
import javax.ws.rs.ext.ExceptionMapper
import javax.ws.rs.ext.Provider

import jetbrains.gap.resource.error.ApiError
import jetbrains.gap.resource.pojo.FieldException

@Provider
class FieldExceptionMapper : ExceptionMapper<FieldException>,
    YouTrackGapExceptionMapper {
    override fun toResponse(exception: FieldException?): Response? {
        return jsonResponse(400)
            .entity(exception!!.run{ ApiError(error, description, description, field)}).build()
    }
}
