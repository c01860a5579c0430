/*
 * Sets fixed security headers on the response and then passes it down the chain. Because setHeader
 * replaces values, later filters or servlets can still override them.
 */
package jetbrains.youtrack.webapp.filters

import javax.servlet.FilterChain
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

class SecurityResponseHeadersFilter : FilterAdapter() {
  override fun doFilter(request: HttpServletRequest, response: HttpServletResponse, chain: FilterChain) {
    with(response) {
      setHeader("X-XSS-Protection", "1; mode=block")
      setHeader("X-Frame-Options", "SAMEORIGIN")
      setHeader("X-Content-Type-Options", "nosniff")
      setHeader("Referrer-Policy", "strict-origin-when-cross-origin")
      setHeader("Server", "YouTrack")
    }
    chain.doFilter(request, response)
  }
}
