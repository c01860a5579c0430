/*
 * Turns the localized client exceptions into JSON error responses that keep each exception's own
 * HTTP status.
 */
package jetbrains.youtrack.gaprest.exception

import javax.ws.rs.core.Response
import javax.ws.rs.ext.ExceptionMapper
import javax.ws.rs.ext.Provider
import jetbrains.gap.resource.error.ApiError
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.gaprest.mappers.YouTrackGapExceptionMapper

@Provider
class LocalizedClientExceptionMapper : ExceptionMapper<LocalizedClientErrorException>, YouTrackGapExceptionMapper {
  override fun toResponse(exception: LocalizedClientErrorException?): Response? {
    // The entity holds the status reason phrase and two messages built from the same id and
    // params: a localized one and a default one. A null exception throws at the !! operator.
    return jsonResponse(exception!!.response.status)
      .entity(ApiError(exception.response.statusInfo.reasonPhrase,
        localizer.localizedMsg(exception.localizedMessageId, *exception.messageParams),
        localizer.getDefaultMsg(exception.localizedMessageId, *exception.messageParams)))
      .build()
  }

  /**
   * Only these four subclasses are listed. LocalizedClientErrorException itself is not among them.
   */
  override fun getInterceptedClasses(): Collection<Class<*>>? {
    return listOf(
      LocalizedBadRequestException::class.java,
      LocalizedNotFoundException::class.java,
      LocalizedForbiddenException::class.java,
      LocalizedNotAuthorizedException::class.java
    )
  }
}
