/*
 * Authenticates a user by X.509 client certificate when the client-certificate feature is enabled.
 * Certificates are read only from secure or proxy-reported https requests. They come from the
 * servlet container's attribute chain, or else from one PEM value in the SSL_CLIENT_CERT header.
 * Failures are raised as unsuitable or invalid request exceptions. The certificates, with the
 * caller's address, user agent and client_id, go to the auth module's login.
 */
package jetbrains.jetpass.rest.common.certificates

import java.security.cert.X509Certificate
import javax.servlet.http.HttpServletRequest
import javax.ws.rs.core.HttpHeaders
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.module.LoginContext
import jetbrains.jetpass.auth.module.dnq.authentication.certificate.X509CertificateCredentials
import jetbrains.jetpass.auth.module.dnq.authentication.certificate.X509ClientCertificate
import jetbrains.jetpass.core.security.cert.deserializePemToX509
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.webr.DnqUtils
import mu.KotlinLogging

const val CERT_REQUEST_ATTRIBUTE_NAME = "javax.servlet.request.X509Certificate"

const val CERT_HEADER_NAME = "SSL_CLIENT_CERT"

private val logger = KotlinLogging.logger {}

fun JetPassDAOContainer.loginWithCertificate(request: HttpServletRequest): UserDetails {
    if (!jetPassFeatureDAO.isEnabledSafe("jetbrains.hub.auth.client.certificate.feature")) {
        throw ClientCertificateInvalidRequestException.authDisabled()
    } else {
        val certificates = request.extractClientCertificates().map(::X509ClientCertificate)
        val x509credentials = X509CertificateCredentials(certificates, request.toLoginContext())
        DnqUtils.currentTransientSession.flush() // flush all pending changes
        return authModuleDAO.login(x509credentials, false)
    }
}

/**
 * The match ignores case, and an absent header counts as false.
 */
private fun HttpServletRequest.isForwardedAsHttps() = getHeader("X-Forwarded-Proto")?.equals("https", true) == true

/**
 * This yields null when the attribute is missing or is not such an array, and null slots are
 * dropped.
 */
private fun HttpServletRequest.extractCertificateFromAttributes() =
    (getAttribute(CERT_REQUEST_ATTRIBUTE_NAME) as? Array<X509Certificate?>)?.filterNotNull()

private fun HttpServletRequest.deserializeCertificateHeader(certHeaderName: String): List<X509Certificate> {
    // Empty values and the literal (null) are ignored, so a present but blank header is reported
    // as empty rather than invalid.
    val headers = getHeaders(certHeaderName).toList().filter { it.isNotEmpty() && it != "(null)" }
    if (headers.isEmpty()) throw ClientCertificateUnsuitableRequestException.emptyHeader(certHeaderName)
    // Exactly one value without a comma is accepted. For example, two SSL_CLIENT_CERT headers, or
    // one value holding two certificates joined by a comma, both raise the ambiguous-header error
    // listing the values.
    val certHeader = headers.singleOrNull()?.takeUnless { it.contains(",") }
            ?: throw ClientCertificateInvalidRequestException.ambiguousHeader(certHeaderName, headers.joinToString(","))

    try {
        logger.trace { "Trying to deserialize a X509 certificate from the PEM value: $certHeader" }
        return listOf(deserializePemToX509(certHeader).also { logger.trace { "Found [${it.subjectDN}] certificate in the $certHeaderName header of the request" } })
    } catch (ex: Exception) {
        throw ClientCertificateInvalidRequestException.invalidCertificate(certHeaderName, certHeader, ex)
    }
}

fun HttpServletRequest.extractClientCertificates(): List<X509Certificate> {
    // The request is rejected before any certificate lookup unless the connection is secure or
    // X-Forwarded-Proto says https.
    if (!isSecure && !isForwardedAsHttps()) {
        throw ClientCertificateUnsuitableRequestException.notHttps()
    }
    val chain = extractCertificateFromAttributes()

    // the chain provided by the servlet container wins over the header
    if (chain != null && chain.isNotEmpty()) {
        logger.trace { "Found [${chain.printChain()}] chain in the $CERT_REQUEST_ATTRIBUTE_NAME attribute of the request" }
        return chain
    }
    return deserializeCertificateHeader(CERT_HEADER_NAME)
}

private fun HttpServletRequest.toLoginContext(): LoginContext =
    LoginContext.Basic(remoteAddr, getHeader(HttpHeaders.USER_AGENT), getParameter("client_id"))

private fun List<X509Certificate>.printChain() =
    if (isEmpty()) "[empty chain]" else joinToString(" -> ", "[", "]") { it.subjectDN.name }
