// Stand-in written for this program: the response of a call served by a servlet.
package io.ktor.server.servlet

import io.ktor.response.ApplicationResponse
import javax.servlet.http.HttpServletResponse

class ServletApplicationResponse(val servletResponse: HttpServletResponse) : ApplicationResponse {
    override fun header(name: String, value: String) {
        servletResponse.setHeader(name, value)
    }
}
