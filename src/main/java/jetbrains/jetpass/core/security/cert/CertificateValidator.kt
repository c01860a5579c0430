/*
 * Checks an X509 certificate in a fixed order: no keyCertSign usage, inside its validity period
 * now, and a PKIX path from it to one of the given trust anchors through the given intermediates,
 * built with the BouncyCastle provider. Each check throws a CertificateValidationException on its
 * first failure, so later checks run only if earlier ones pass. A readable subject label is
 * computed once and carried into every error.
 */
package jetbrains.jetpass.core.security.cert

import java.security.Security
import java.security.cert.CertPathBuilder
import java.security.cert.CertPathBuilderException
import java.security.cert.CertStore
import java.security.cert.CertificateExpiredException
import java.security.cert.CertificateNotYetValidException
import java.security.cert.CollectionCertStoreParameters
import java.security.cert.PKIXBuilderParameters
import java.security.cert.PKIXCertPathBuilderResult
import java.security.cert.TrustAnchor
import java.security.cert.X509CertSelector
import java.security.cert.X509Certificate
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.Base64
import java.util.Date
import mu.KLogging
import org.bouncycastle.jce.provider.BouncyCastleProvider

/**
 * Certificate validation logic
 */
object CertificateValidator : KLogging() {
  init {
    // Registering the provider in the object's initializer lets the "BC" lookups in
    // assertTrustedIssuers resolve; it runs once, on first use of the object.
    Security.addProvider(BouncyCastleProvider())
  }

  /**
   * Validate certificate:
   *
   *  * Ensure the certificate is not allowed to sign other certificates
   *  * Ensure the certificate is within its validity period
   *  * Ensure the certificate chains up to one of the trusted issuers, possibly through the given intermediates
   *  * Revocation is not checked
   */
  fun validate(certificate: X509Certificate, trustedIssuers: List<X509Certificate>, intermediates: List<X509Certificate>, emailRdn: String) {
    // Computed up front so every exception and log line names the subject the same way.
    val presentation = certificate.getPresentation(emailRdn)
    val cert = Cert(certificate, presentation)
    assertNotCA(cert)
    assertDates(cert)
    assertTrustedIssuers(cert, trustedIssuers, intermediates)
    assertRevocation(cert)
  }

  private data class Cert(val x509: X509Certificate, val presentation: String)

  private fun assertNotCA(certificate: Cert) {
    /**
     * This is null when the certificate has no key usage extension, and then the check passes.
     */
    val keyUsage = certificate.x509.keyUsage
    if (keyUsage != null) {
      // bit 5 of the key usage extension is keyCertSign
      if (keyUsage[5]) {
        throw CertificateValidationException.caNotAllowed(certificate.x509, certificate.presentation)
      }
    }
  }

  private fun assertDates(certificate: Cert) {
    val now = Date.from(ZonedDateTime.now(ZoneOffset.UTC).toInstant())
    try {
      certificate.x509.checkValidity(now)
    } catch (ex: CertificateExpiredException) {
      throw CertificateValidationException.certExpired(certificate.x509, certificate.presentation, ex)
    } catch (ex: CertificateNotYetValidException) {
      throw CertificateValidationException.certNotYetValid(certificate.x509, certificate.presentation, ex)
    }
  }

  private fun assertRevocation(certificate: Cert) {
    Unit
  }

  private fun assertTrustedIssuers(certificate: Cert, trustedIssuers: List<X509Certificate>, intermediates: List<X509Certificate>) {
    // With no anchors there is nothing to chain to, so this fails before any path building.
    if (trustedIssuers.isEmpty()) {
      throw CertificateValidationException.trustedIssuersRequired(certificate.x509, certificate.presentation)
    }
    // The selector fixes the path's target to exactly this certificate.
    val selector = X509CertSelector().apply { this.certificate = certificate.x509 }
    val trustedAnchors = trustedIssuers.map { TrustAnchor(it, null) }.toSet()
    // The target goes into the store alongside the intermediates so the builder can find it
    // through the selector.
    val certStoreParametersTypedCollection = listOf(certificate.x509) + intermediates
    val intermediatesStore = CertStore.getInstance("Collection", CollectionCertStoreParameters(certStoreParametersTypedCollection), "BC")
    val parameters = PKIXBuilderParameters(trustedAnchors, selector).apply {
      isRevocationEnabled = false
      addCertStore(intermediatesStore)
    }
    val builder = CertPathBuilder.getInstance("PKIX", "BC")
    try {
      // The built path is not used; getting past build without an exception is what passes the
      // check.
      @Suppress("UNUSED_VARIABLE")
      val result = builder.build(parameters) as PKIXCertPathBuilderResult
    } catch (ex: CertPathBuilderException) {
      logger.debug { "Failed to validate [${certificate.presentation}]: ${CertificateValidator.toPemString(certificate.x509)}" }
      throw CertificateValidationException.notTrustedChain(certificate.x509, certificate.presentation, ex)
    } catch (ex: Exception) {
      throw CertificateValidationException.failedValidation(certificate.x509, certificate.presentation, ex)
    }
  }

  internal fun toPemString(x509: X509Certificate): String {
    val bytes = x509.encoded
    // The basic Base64 encoder puts the DER bytes on one line with no breaks.
    return BEGIN_CERT + Base64.getEncoder().encodeToString(bytes) + END_CERT
  }

}
