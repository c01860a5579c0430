/*
 * Adds a fixed set of security-related response headers to every request, then passes it down the
 * chain. Setting them first makes them present before any downstream code writes the response.
 */
package jetbrains.hub.server.filter

import javax.servlet.FilterChain
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

class SecurityHeadersFilter: FilterAdapter {
    override fun doFilter(request: HttpServletRequest, response: HttpServletResponse, chain: FilterChain) {
        response.setHeader("X-XSS-Protection", "1; mode=block")
        response.setHeader("X-Content-Type-Options", "nosniff")
        response.setHeader("Referrer-Policy", "strict-origin-when-cross-origin")
        response.setHeader("Tk", "N")
        response.setHeader("Server", "JetBrains Hub")

        chain.doFilter(request, response)
    }
}
