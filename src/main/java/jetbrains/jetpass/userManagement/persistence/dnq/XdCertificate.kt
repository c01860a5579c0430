/*
 * Stores an X.509 certificate as a blob entity owned by the trust store, with a unique trimmed
 * name and a disabled flag, and new() assigns it a UUID and XdTrustStore.instance. Certificate
 * text, either PEM or bare Base64, is decoded, checked by parsing and only then saved.
 * javaCertificate parses the stored blob again on every read.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import java.io.InputStream
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

import javax.xml.bind.DatatypeConverter

import jetbrains.exodus.database.exceptions.UserConstraintValidationException
import jetbrains.exodus.entitystore.Entity

import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdRequiredBlobProp
import kotlinx.dnq.xdRequiredStringProp

class XdCertificate(entity: Entity) : XdUUIDObject(entity) {
  companion object : XdUUIDObjectNaturalEntityType<XdCertificate>("TrustStoreEntry") {
    fun new(): XdCertificate = new {
      initUUID()
      store = XdTrustStore.instance
    }

    /**
     * Captures, lazily and across newlines, everything between a BEGIN CERTIFICATE line that ends
     * in a line feed and the following END CERTIFICATE dashes.
     */
    val BOUNDARIES_REGEX = Regex("^-+BEGIN CERTIFICATE-+\n(.+?)-+END CERTIFICATE-+$", setOf(RegexOption.DOT_MATCHES_ALL, RegexOption.MULTILINE))
    private val X509_CERT_TYPE = "X.509"
  }

  var disabled: Boolean by xdBooleanProp()
  var name: String by xdRequiredStringProp(trimmed = true, unique = true)
  var certificate: InputStream by xdRequiredBlobProp()

  var store: XdTrustStore by xdParent(XdTrustStore::entries)

  val javaCertificate: X509Certificate
    get() = parseCertificate(certificate)

  override val presentation: String
    get() = name

  fun setCertificateData(certificateData: String) {
    // Accepts either PEM text with BEGIN/END markers or bare Base64 data
    val certificateBytes = (BOUNDARIES_REGEX.find(certificateData)?.run { groupValues[1] } ?: certificateData)
      .run(DatatypeConverter::parseBase64Binary)
    // Parsing a throwaway stream first makes invalid data throw before the blob is assigned, and
    // the parsed certificate itself is discarded.
    parseCertificate(certificateBytes.inputStream())
    certificate = certificateBytes.inputStream()
  }

  private fun parseCertificate(certificateStream: InputStream): X509Certificate =
    CertificateFactory.getInstance(X509_CERT_TYPE).run {
      try {
        generateCertificate(certificateStream) as X509Certificate
      } catch (cause: CertificateException) {
        throw UserConstraintValidationException("Cannot parse provided certificate. Its format is not supported").apply {
          initCause(cause)
        }
      }
    }
}
