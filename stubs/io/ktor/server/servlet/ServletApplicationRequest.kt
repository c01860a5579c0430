// Stand-in written for this program: the request of a call served by a servlet.
package io.ktor.server.servlet

import io.ktor.request.ApplicationRequest
import javax.servlet.http.HttpServletRequest

class ServletApplicationRequest(val servletRequest: HttpServletRequest) : ApplicationRequest {
    override val path: String get() = servletRequest.pathInfo ?: "/"

    override fun queryParameter(name: String): String? = servletRequest.getParameter(name)
}
