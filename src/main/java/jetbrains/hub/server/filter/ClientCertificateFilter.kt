/*
 * Servlet filter that acts only on the users/me path: it compares the user in the request's bearer
 * token with the user linked to the first client certificate, and adds a mismatch header when they
 * differ. Token decoding, certificate extraction and the thumbprint lookup each fall back to null,
 * and any null skips the check. The request always continues down the chain, whatever the outcome.
 */
package jetbrains.hub.server.filter

import com.intellij.hub.auth.InvalidTokenException
import com.intellij.hub.auth.oauth2.token.AccessToken

import java.security.cert.X509Certificate

import javax.servlet.FilterChain
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import jetbrains.jetpass.auth.module.clientcert.dnq.xd.XdClientCertificateUserDetails
import jetbrains.jetpass.core.security.cert.thumbprint
import jetbrains.jetpass.dao.api.DataAccessException
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.rest.common.certificates.extractClientCertificates
import jetbrains.jetpass.spring.bean

import kotlinx.dnq.query.firstOrNull

import mu.KLogging

class ClientCertificateFilter : FilterAdapter {
    /**
     * DAO container reached through the bean delegate; it is used only for the feature flag check
     * in searchByThumbprint.
     */
    private val daoContainer by bean<JetPassDAOContainer>()
    override fun doFilter(request: HttpServletRequest, response: HttpServletResponse, chain: FilterChain) {
        // Null path info becomes empty and all leading slashes are stripped, so "/users/me" and
        // "//users/me" match but "/users/me/" does not.
        when (request.pathInfo.orEmpty().trimStart('/')) {
            "users/me" -> {
                // The user id from the decoded token; it is null when there is no usable bearer
                // token or the token data has no user, and either case skips the rest.
                val userId = getAccessToken(request)?.data?.user
                if (userId != null) {
                    getClientCertificate(request)?.let {
                        searchByThumbprint(it)?.also { user ->
                            if (user != userId) {
                                // Lists the header name in access-control-expose-headers so that
                                // cross-origin browser scripts may read it, as CORS requires.
                                response.addHeader(
                                    "access-control-expose-headers",
                                    XClientCertificateTokenMismatch.name
                                )
                                response.addHeader(XClientCertificateTokenMismatch)
                            }
                        }
                    }
                }
            }
        }
        // Runs for every path and every outcome, so the filter only annotates the response and
        // never blocks a request.
        chain.doFilter(request, response)
    }

    /**
     * Returns null when the Authorization header is missing, is not a bearer value, or fails to
     * decode; decode failures are logged at debug level only.
     */
    private fun getAccessToken(request: HttpServletRequest): AccessToken? {
        val header = request.getHeader("Authorization")
        return if (header != null && AccessToken.isBearer(header))
            try {
                AccessToken.decodeHeader(header)
            } catch (ex: InvalidTokenException) {
                logger.debug { "Failed to decode access token value: ${ex.message}" }
                null
            }
        else
            null
    }

    /**
     * Takes the first extracted certificate; an empty result and a DataAccessException both give
     * null.
     */
    private fun getClientCertificate(request: HttpServletRequest): X509Certificate? {
        return try {
            request.extractClientCertificates().firstOrNull()
        } catch (ex: DataAccessException) {
            null
        }
    }

    /**
     * Returns the matched user's uuid, or null when the client certificate feature is off or no
     * details record has this thumbprint; the lookup runs inside legacyTransactional.
     */
    private fun searchByThumbprint(certificate: X509Certificate): String? {
        return if (daoContainer.jetPassFeatureDAO.isEnabledSafe("jetbrains.hub.auth.client.certificate.feature")) legacyTransactional {
            XdClientCertificateUserDetails.find(certificate.thumbprint(), false).firstOrNull()?.user?.uuid
        } else null
    }

    /**
     * Supplies the logger that getAccessToken uses.
     */
    companion object : KLogging()
}
