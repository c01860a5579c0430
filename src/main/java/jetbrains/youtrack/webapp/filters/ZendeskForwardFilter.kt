/*
 * Forwards requests under /rest/networkedhelpdesk to the same path under /api/ within the base app
 * context. Other requests pass down the chain unchanged.
 */
package jetbrains.youtrack.webapp.filters

import jetbrains.hub.server.filter.baseAppContext
import javax.servlet.FilterChain
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

class ZendeskForwardFilter : FilterAdapter() {
  override fun doFilter(request: HttpServletRequest, response: HttpServletResponse, chain: FilterChain) {
    // Joining servletPath and pathInfo gives the full path, whichever part the servlet mapping
    // split off.
    val pathInfo = request.servletPath + (request.pathInfo ?: "")

    if (pathInfo.startsWith("/rest/networkedhelpdesk")) {
      baseAppContext(request, response) {
        // Only the first /rest/ is replaced, so /rest/networkedhelpdesk/x becomes
        // /api/networkedhelpdesk/x.
        request.getRequestDispatcher(pathInfo.replaceFirst("/rest/", "/api/")).forward(request, response)
      }
      return
    }

    chain.doFilter(request, response)
  }
}
