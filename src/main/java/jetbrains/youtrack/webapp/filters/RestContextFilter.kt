/*
 * Servlet filter that installs a fresh GapContext in ContextProvider for the rest of the chain,
 * and unsets it in a finally block so it is cleared even when a later filter throws.
 */
package jetbrains.youtrack.webapp.filters

import javax.servlet.FilterChain
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import jetbrains.charisma.context.ContextProvider
import jetbrains.charisma.persistent.GapContext

class RestContextFilter : FilterAdapter() {
    override fun doFilter(request: HttpServletRequest, response: HttpServletResponse, chain: FilterChain) {
        ContextProvider.setContext(GapContext())
        try {
            chain.doFilter(request, response)
        } finally {
            ContextProvider.unsetContext()
        }
    }
}
