/*
 * Runs inside a store session and tries a guest login for a client recognized as a bot. On
 * success, an /issue/ path is answered with static page content, and the shared flag records that
 * the request was served. If the login fails, the response gets 401.
 */
package jetbrains.youtrack.webapp.filters

import java.util.concurrent.atomic.AtomicReference

import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import jetbrains.exodus.database.TransientStoreSession

internal class SearchEngineIndexBotAuthenticationFilterDoFilterClosure2x1(private val filter: SearchEngineIndexBotAuthenticationFilter,
                                  private val pathInfo: String,
                                  private val request: HttpServletRequest,
                                  private val response: HttpServletResponse,
                                  private val handled: AtomicReference<Boolean?>,
                                  private val userAgent: String) : (TransientStoreSession) -> Unit {
  /**
   * The session argument is not used. All work goes through the filter's own methods.
   */
  override operator fun invoke(session: TransientStoreSession) {
    if (filter.doLoginAsGuest()) {
      filter.logger.info { "User agent '$userAgent' recognized as bot, logging in as guest" }
      // Only issue paths are answered here. For any other path, handled stays unchanged, so the
      // caller decides what follows.
      if (pathInfo.startsWith("/issue/")) {
        // The second argument is the prefix length, 7, which marks where the issue part begins in
        // a path such as /issue/ABC-1.
        filter.handleStaticWithApiConfig(request, response, filter.getIssueUri(pathInfo, "/issue/".length))
        handled.set(true)
      }
    } else {
      // Only the status is set on a failed login. handled is left untouched.
      response.status = HttpServletResponse.SC_UNAUTHORIZED
    }
  }
}
