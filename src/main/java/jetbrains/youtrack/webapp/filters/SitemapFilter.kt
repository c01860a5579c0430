/*
 * Matches on pathInfo alone and treats a null path as empty. Matching requests are forwarded
 * within the base app context, and all others continue down the chain.
 */
package jetbrains.youtrack.webapp.filters

import jetbrains.hub.server.filter.baseAppContext
import javax.servlet.FilterChain
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

/**
 * Forwards requests whose path starts with /sitemap to the sitemap API handler.
 */
class SitemapFilter : FilterAdapter() {
  override fun doFilter(request: HttpServletRequest, response: HttpServletResponse, chain: FilterChain) {
    val path = request.pathInfo ?: ""

    if (path.startsWith("/sitemap")) {
      baseAppContext(request, response) {
        // The whole path is appended, so /sitemap.xml becomes /api/sitemaps/sitemap.xml.
        request.getRequestDispatcher("/api/sitemaps$path").forward(request, response)
      }
      // Returning after the forward keeps later filters from also handling the request.
      return
    }

    chain.doFilter(request, response)
  }
}
