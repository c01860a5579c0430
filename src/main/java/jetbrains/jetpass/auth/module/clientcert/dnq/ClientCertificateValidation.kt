package jetbrains.jetpass.auth.module.clientcert.dnq

import java.security.cert.X509Certificate
import jetbrains.jetpass.auth.module.clientcert.dnq.ui.ClientCertificateAuthenticationException
import jetbrains.jetpass.auth.module.clientcert.dnq.xd.XdClientCertificateAuthModule
import jetbrains.jetpass.auth.module.dnq.authentication.certificate.ClientCertificate
import jetbrains.jetpass.auth.module.dnq.authentication.certificate.X509CertificateCredentials
import jetbrains.jetpass.core.security.cert.CertificateValidationException
import jetbrains.jetpass.core.security.cert.CertificateValidator
import kotlinx.dnq.query.asSequence

fun ClientCertificate.extractCommonName(): String? = extractSubjectDnRdn("CN")

/**
 * The email is read from the subject DN attribute [emailRdn] (an OID or a name).
 */
fun ClientCertificate.extractEmailRequired(emailRdn: String): String =
    extractSubjectDnRdn(emailRdn) ?: throw ClientCertificateAuthenticationException.emailMissing()

fun validateX509Credentials(settings: XdClientCertificateAuthModule, credentials: X509CertificateCredentials) {
    settings.validateX509Chain(credentials.chain.map { it.x509 })
}

/**
 * The first certificate of the chain is the client's own; the rest are intermediates towards one
 * of the module's trusted issuers.
 */
fun XdClientCertificateAuthModule.validateX509Chain(chain: List<X509Certificate>) {
    val certificate = chain.firstOrNull() ?: throw ClientCertificateAuthenticationException.certificateMissing()
    val trusted = trustedIssuers.asSequence().map { it.javaCertificate }.toList()
    try {
        CertificateValidator.validate(certificate, trusted, chain.drop(1), emailRdn)
    } catch (ex: CertificateValidationException) {
        throw ClientCertificateAuthenticationException.certificateInvalid(ex)
    }
}
