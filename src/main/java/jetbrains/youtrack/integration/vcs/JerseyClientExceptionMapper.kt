/*
 * Maps a JerseyClientExceptionWrapper to a JSON error response whose HTTP status is the wrapper's
 * code.
 */
package jetbrains.youtrack.integration.vcs

import javax.ws.rs.core.Response
import javax.ws.rs.ext.ExceptionMapper
import javax.ws.rs.ext.Provider

import jetbrains.gap.resource.error.ApiError
import jetbrains.youtrack.gaprest.mappers.YouTrackGapExceptionMapper
import jetbrains.youtrack.integration.vcs.impl.JerseyClientExceptionWrapper

import org.springframework.stereotype.Service

@Service
@Provider
class JerseyClientExceptionMapper : ExceptionMapper<JerseyClientExceptionWrapper>, YouTrackGapExceptionMapper {
  override fun toResponse(exception: JerseyClientExceptionWrapper): Response? {
    // The text comes from the wrapped cause, not from the wrapper; if either is missing, a fixed
    // message is used.
    val msg = exception.cause?.message ?: "Remote api error"

    return jsonResponse(exception.code)
        .entity(ApiError(msg))
        .build()
  }
}
