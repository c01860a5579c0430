/*
 * Maps a GitHubException to a JSON error response that carries the exception's code as its HTTP
 * status; Spring and JAX-RS both register it.
 */
package jetbrains.youtrack.integration.vcs

import javax.ws.rs.core.Response
import javax.ws.rs.ext.ExceptionMapper
import javax.ws.rs.ext.Provider

import jetbrains.gap.resource.error.ApiError
import jetbrains.youtrack.gaprest.mappers.YouTrackGapExceptionMapper
import jetbrains.youtrack.integration.vcs.impl.github.api.GitHubException

import org.springframework.stereotype.Service

@Service
@Provider
class GithubExceptionMapper : ExceptionMapper<GitHubException>, YouTrackGapExceptionMapper {
  override fun toResponse(exception: GitHubException): Response? {
    // A null message falls back to a fixed text, which is used for both ApiError fields.
    val msg = exception.message ?: "Remote api error"
    return jsonResponse(exception.code)
        .entity(ApiError(msg, msg))
        .build()
  }
}
