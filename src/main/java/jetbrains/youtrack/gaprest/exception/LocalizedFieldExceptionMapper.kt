/*
 * Maps LocalizedFieldException to a JSON error response whose status is always 400.
 */
package jetbrains.youtrack.gaprest.exception

import javax.ws.rs.core.Response
import javax.ws.rs.ext.ExceptionMapper
import javax.ws.rs.ext.Provider
import jetbrains.gap.resource.error.ApiError
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.gaprest.mappers.YouTrackGapExceptionMapper

@Provider
class LocalizedFieldExceptionMapper : ExceptionMapper<LocalizedFieldException>, YouTrackGapExceptionMapper {

  override fun toResponse(exception: LocalizedFieldException?): Response? {
    // The ApiError holds the error key, the localized and default messages, and the field name, so
    // clients can tell which property failed.
    val response = jsonResponse(400)
      .entity(ApiError(exception!!.error,
        localizer.localizedMsg(exception.localizationId, *exception.params),
        localizer.getDefaultMsg(exception.localizationId, *exception.params),
        exception.field)).build()
    return response
  }

}
