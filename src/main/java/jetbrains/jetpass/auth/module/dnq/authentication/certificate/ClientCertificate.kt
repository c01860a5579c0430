/*
 * Declares what the authentication code reads from a client certificate.
 */
package jetbrains.jetpass.auth.module.dnq.authentication.certificate

interface ClientCertificate {
    fun thumbprint(): String
    val subjectDN: String
    fun extractSubjectDnRdn(rdn: String): String?
}
