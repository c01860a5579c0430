/*
 * Registered both as a JAX-RS provider and a Spring component, it turns every
 * UnprocessableEntityException into a 422 response.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

import javax.ws.rs.core.Response
import javax.ws.rs.ext.ExceptionMapper
import javax.ws.rs.ext.Provider
import jetbrains.youtrack.gaprest.mappers.YouTrackGapExceptionMapper
import org.springframework.stereotype.Component

@Provider
@Component
class UnprocessableEntityExceptionMapper : ExceptionMapper<UnprocessableEntityException>, YouTrackGapExceptionMapper {
  override fun toResponse(exception: UnprocessableEntityException?): Response? {
    // The exception and its message are not passed on to the response.
    return jsonResponse(422).build()
  }
}
