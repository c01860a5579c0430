/*
 * Wraps a java.security X509Certificate so it can serve as a ClientCertificate. The subject DN,
 * thumbprint and RDN lookup are each passed through to the certificate or to the core extension
 * functions.
 */
package jetbrains.jetpass.auth.module.dnq.authentication.certificate

import java.security.cert.X509Certificate

import jetbrains.jetpass.core.security.cert.extractSubjectDnRdn
import jetbrains.jetpass.core.security.cert.thumbprint

/**
 * The wrapped certificate stays public, so callers can still reach the full X509 API.
 */
class X509ClientCertificate(val x509: X509Certificate) : ClientCertificate {
    override val subjectDN: String
        get() = x509.subjectDN.name

    override fun thumbprint(): String {
        return x509.thumbprint()
    }

    override fun extractSubjectDnRdn(rdn: String): String? {
        return x509.extractSubjectDnRdn(rdn)
    }
}
