/*
 * Carries a certificate-validation failure as a RuntimeException with a fixed code string, a
 * readable message and a map of string parameters. The private constructor means instances come
 * only from the companion factories, one per failure kind. Each factory takes the certificate and
 * a caller-supplied presentation label, puts the label into the message, and records the subject
 * DN plus fields specific to that failure. Callers can branch on code and use parameters instead
 * of parsing the message.
 */
package jetbrains.jetpass.core.security.cert

import java.security.cert.CertificateExpiredException
import java.security.cert.CertificateNotYetValidException
import java.security.cert.X509Certificate
import java.text.SimpleDateFormat
import java.util.TimeZone

class CertificateValidationException private constructor(
        val code: String,
        message: String,
        cause: Throwable?,
        vararg params: Pair<String, String>) : RuntimeException(message, cause) {

    /**
     * The vararg pairs become a map. If a key appeared twice, the later pair would win, though no
     * factory here repeats a key.
     */
    val parameters = params.toMap()

    companion object {

        // SimpleDateFormat is not thread-safe, and this shared instance is used by every thread
        // that builds a date message, so each use synchronizes on it. Times are printed in GMT so they match the "GMT" suffix in
        // the messages.
        private val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm").apply { timeZone = TimeZone.getTimeZone("GMT") }

        // These constants are the only values the factories set as code, so they are the keys
        // callers compare against.
        const val CERT_EXPIRED = "validation-certificate-expired"

        const val CERT_NOT_YET_VALID = "validation-certificate-not-yet-valid"

        const val CERT_ISSUER_NOT_TRUSTED = "validation-certificate-issuer-not-trusted"

        const val CERT_REVOKED = "validation-certificate-revoked"

        const val REVOCATION_LIST_INACCESSIBLE = "validation-certificate-revocation-list-inaccessible"

        const val FAILED_TO_VALIDATE = "validation-certificate-failed"

        const val TRUSTED_ISSUERS_REQUIRED = "validation-certificate-trusted-issuers-required"

        const val CA_NOT_ALLOWED = "validation-certificate-ca-not-allowed"

        // One code covers two causes, an untrusted issuer and a bad signature, since the cause
        // exception does not separate them here. The issuer DN is recorded so the missing trust
        // anchor can be found.
        fun notTrustedChain(certificate: X509Certificate, presentation: String, cause: Exception): CertificateValidationException {
            return CertificateValidationException(
                    CERT_ISSUER_NOT_TRUSTED,
                    "The issuer of the [$presentation] certificate is not trusted or the certificate signature is invalid",
                    cause,
                    ("presentation" to presentation),
                    ("subjectDn" to certificate.subjectDN.name),
                    ("issuerDn" to certificate.issuerDN.name))
        }

        // This is the catch-all for validation errors that no narrower factory describes. The
        // underlying exception is kept as cause.
        fun failedValidation(certificate: X509Certificate, presentation: String, cause: Exception): CertificateValidationException {
            return CertificateValidationException(
                    FAILED_TO_VALIDATE,
                    "Failed to validate [$presentation] certificate",
                    cause,
                    ("presentation" to presentation),
                    ("subjectDn" to certificate.subjectDN.name),
                    ("issuerDn" to certificate.issuerDN.name))
        }

        // The message shows notBefore in GMT to the minute. The parameter holds the exact epoch
        // milliseconds as a decimal string, so 60000 ms is stored as "60000".
        fun certNotYetValid(certificate: X509Certificate, presentation: String, cause: CertificateNotYetValidException): CertificateValidationException {
            return CertificateValidationException(
                    CERT_NOT_YET_VALID,
                    "Certificate [$presentation] is not valid until ${synchronized(DATE_FORMAT) { DATE_FORMAT.format(certificate.notBefore) }} GMT",
                    cause,
                    ("presentation" to presentation),
                    ("subjectDn" to certificate.subjectDN.name),
                    ("notBefore" to certificate.notBefore.time.toString()))
        }

        // This mirrors certNotYetValid but uses notAfter. Both the message and the parameter come
        // from the certificate itself, not from the cause.
        fun certExpired(certificate: X509Certificate, presentation: String, cause: CertificateExpiredException): CertificateValidationException {
            return CertificateValidationException(
                    CERT_EXPIRED,
                    "Certificate [$presentation] is not valid after ${synchronized(DATE_FORMAT) { DATE_FORMAT.format(certificate.notAfter) }} GMT",
                    cause,
                    ("presentation" to presentation),
                    ("subjectDn" to certificate.subjectDN.name),
                    ("notAfter" to certificate.notAfter.time.toString()))
        }

        // A revocation is a finding rather than a caught exception, so no cause is attached.
        fun certRevoked(certificate: X509Certificate, presentation: String): CertificateValidationException {
            return CertificateValidationException(
                    CERT_REVOKED,
                    "Certificate [$presentation] was revoked",
                    null,
                    ("presentation" to presentation),
                    ("subjectDn" to certificate.subjectDN.name))
        }

        // The parameters must all be strings, so a cause with no message is recorded as "empty"
        // instead of null. The CRL URL appears in both the message and the parameters.
        fun revocationListInaccessible(certificate: X509Certificate, presentation: String, crlUrl: String, cause: Exception): CertificateValidationException {
            return CertificateValidationException(
                    REVOCATION_LIST_INACCESSIBLE,
                    "Revocation list [$crlUrl] of certificate [$presentation] is not accessible",
                    cause,
                    ("presentation" to presentation),
                    ("subjectDn" to certificate.subjectDN.name),
                    ("crlUrl" to crlUrl),
                    ("cause" to (cause.message ?: "empty"))
            )
        }

        // This is raised before any chain check runs, when there is nothing to validate against,
        // so there is no cause.
        fun trustedIssuersRequired(certificate: X509Certificate, presentation: String): CertificateValidationException {
            return CertificateValidationException(
                    TRUSTED_ISSUERS_REQUIRED,
                    "Couldn't validate certificate [$presentation] because no trusted issuers were found",
                    null,
                    ("presentation" to presentation),
                    ("subjectDn" to certificate.subjectDN.name))
        }

        // This rejects a CA or intermediate certificate presented for authentication. As with
        // certRevoked, only the presentation label and subject DN are recorded.
        fun caNotAllowed(certificate: X509Certificate, presentation: String): CertificateValidationException {
            return CertificateValidationException(
                    CA_NOT_ALLOWED,
                    "Certificate [$presentation] is not valid as you can't use CA or intermediate certificates for authentication",
                    null,
                    ("presentation" to presentation),
                    ("subjectDn" to certificate.subjectDN.name))
        }
    }
}
