/*
 * Answers an issue unfurl request inside a store session. After a guest login, it looks up the
 * issue by ID and checks read access, then streams an HTML preview asynchronously.
 */
package jetbrains.youtrack.webapp.filters

import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import jetbrains.charisma.main.IssueUnfurl
import jetbrains.exodus.database.TransientStoreSession
import jetbrains.youtrack.api.service.issueByIdProvider
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.isAccessible

internal class SearchEngineIndexBotAuthenticationFilterHandleIssueUnfurlClosure1x1(private val filter: SearchEngineIndexBotAuthenticationFilter,
                                  private val id: String,
                                  private val response: HttpServletResponse,
                                  private val request: HttpServletRequest) : (TransientStoreSession) -> Unit {
  /**
   * Statuses are chosen in this order: a failed login gives 401, an unknown ID gives 404, missing
   * read access gives 403, and otherwise 200.
   */
  override operator fun invoke(session: TransientStoreSession) {
    if (filter.doLoginAsGuest()) {
      val issue = issueByIdProvider.getIssueById(id)
      if (issue != null) {
        if (issue.isAccessible(Operation.READ)) {
          // Status and content type are set here, before the write listener writes any body.
          response.status = HttpServletResponse.SC_OK
          response.contentType = "text/html"
          val out = response.outputStream
          // setWriteListener needs the request in async mode, so startAsync must come first. The
          // async context lets the listener keep writing after this call returns.
          val async = request.startAsync()
          out.setWriteListener(IssueUnfurl.create(async, out, issue))
        } else {
          response.status = HttpServletResponse.SC_FORBIDDEN
        }
      } else {
        response.status = HttpServletResponse.SC_NOT_FOUND
      }
    } else {
      response.status = HttpServletResponse.SC_UNAUTHORIZED
    }
  }
}
