/*
 * Stand-in, written for this program from its callers: the sign-in service's client certificate sign-in (AuthUrl's
 * certificate login address), which is in no file of the program. It signs in the user of the request's client
 * certificate (the servlet container's chain, or the SSL_CLIENT_CERT header of an HTTPS proxy) through
 * JetPassDAOContainer.loginWithCertificate, and answers their login, or the sign-in error.
 */
package jetbrains.jetpass.oauth2.rest

import javax.servlet.http.HttpServletRequest
import javax.ws.rs.GET
import javax.ws.rs.Path
import javax.ws.rs.core.Context
import javax.ws.rs.core.Response
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.rest.common.certificates.loginWithCertificate
import jetbrains.jetpass.spring.SpringUtils

@Path("/oauth2/certificate")
class CertificateSignInStandIn {
    private val api: JetPassDAOContainer by SpringUtils.bean("daoContainer")

    @GET
    fun signIn(@Context request: HttpServletRequest): Response = legacyTransactional {
        FederatedSignInStandIn.signIn { api.loginWithCertificate(request) }
    }
}
