package jetbrains.hub.server.filter

import javax.servlet.http.HttpServletResponse

/**
 * Response header telling that the request's client certificate belongs to another user than its
 * access token.
 */
object XClientCertificateTokenMismatch {
    const val name = "X-Client-Certificate-Token-Mismatch"
    const val value = "true"
}

fun HttpServletResponse.addHeader(header: XClientCertificateTokenMismatch) = addHeader(header.name, header.value)
