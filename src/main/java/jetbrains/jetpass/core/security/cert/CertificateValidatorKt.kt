/*
 * Builds a display label for a certificate: name and email when both attributes are found,
 * otherwise the full subject DN.
 */
@file:JvmName("CertificateValidatorKt")

package jetbrains.jetpass.core.security.cert

import java.security.cert.X509Certificate

fun X509Certificate.getPresentation(emailRdn: String): String {
  val email = this.extractSubjectDnRdn(emailRdn)
  val commonName = this.extractSubjectDnRdn("CN")
  return if (email != null && commonName != null) {
    "[Name: $commonName, Email: $email]"
  } else {
    "[${this.subjectDN.name}]"
  }
}
