/*
 * Turns certificate credentials into user details during login. authenticate first requires
 * certificate data, then runs X509 validation against the module settings when the credentials are
 * X509CertificateCredentials. It then looks for stored details with the same thumbprint under this
 * module. Stored details are returned unless they are disabled, in which case login fails. With no
 * match, collectDetails builds a fresh details object from the certificate and attaches this
 * module to it.
 */
package jetbrains.jetpass.auth.module.clientcert.dnq.ui

import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.auth.module.clientcert.api.ClientCertificateUserDetailsImpl
import jetbrains.jetpass.auth.module.clientcert.dnq.extractCommonName
import jetbrains.jetpass.auth.module.clientcert.dnq.extractEmailRequired
import jetbrains.jetpass.auth.module.clientcert.dnq.validateX509Credentials
import jetbrains.jetpass.auth.module.clientcert.dnq.rest.client.api.ClientCertificateUserDetails
import jetbrains.jetpass.auth.module.clientcert.dnq.xd.XdClientCertificateAuthModule
import jetbrains.jetpass.auth.module.clientcert.dnq.xd.XdClientCertificateUserDetails
import jetbrains.jetpass.auth.module.dnq.authentication.AuthenticationHandler
import jetbrains.jetpass.auth.module.dnq.authentication.CertificateCredentials
import jetbrains.jetpass.auth.module.dnq.authentication.certificate.ClientCertificate
import jetbrains.jetpass.auth.module.dnq.authentication.certificate.X509CertificateCredentials
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.pojo.api.authority.profile.EmailContactImpl
import kotlinx.dnq.query.firstOrNull
import mu.KLogging

class ClientCertificateAuthenticationHandler(
        val settings: XdClientCertificateAuthModule,
        val daoContainer: JetPassDAOContainer): AuthenticationHandler<UserDetails, CertificateCredentials<*>> {
    companion object : KLogging() {
        /**
         * Copies the thumbprint, the common name and the email found under the given RDN into a
         * new details object that is not stored here; emailRdn comes from the module settings.
         */
        fun collectDetails(certificate: ClientCertificate, emailRdn: String): ClientCertificateUserDetailsImpl {
            val details = ClientCertificateUserDetailsImpl()
            details.thumbprint = certificate.thumbprint()
            details.commonName = certificate.extractCommonName()
            details.setEmail(EmailContactImpl(certificate.extractEmailRequired(emailRdn), true))
            return details
        }
    }

    override fun authenticate(credentials: CertificateCredentials<*>): UserDetails? {
        logger.info { "Authentication of $credentials" }
        // Missing certificate data fails before any validation or lookup.
        val certificate = credentials.certificate ?: throw ClientCertificateAuthenticationException.certificateMissing()
        if (credentials is X509CertificateCredentials) {
            validateX509Credentials(settings, credentials)
        }
        val existingDetails = searchByThumbprint(certificate.thumbprint())
        if (existingDetails != null) {
            if (existingDetails.isDisabled) {
                // The login in the error is empty when the details have no user or the user has no
                // login.
                throw ClientCertificateAuthenticationException.detailsDisabled(existingDetails.user?.login.orEmpty())
            }
            return existingDetails
        }

        // Reached only when no stored details match the thumbprint.
        val details = collectDetails(certificate, settings.emailRdn)
        details.setAuthModule(daoContainer.authModuleDAO.wrapEntity(settings))
        return details
    }

    private fun searchByThumbprint(thumbprint: String): ClientCertificateUserDetails? {
        // Only the first match is used; it is wrapped through the user details DAO and cast to the
        // client certificate interface.
        val xdDetails = XdClientCertificateUserDetails.find(thumbprint, true, settings).firstOrNull()
        return xdDetails?.let { daoContainer.userDetailsDAO.wrapEntity(it) as ClientCertificateUserDetails }
    }
}
