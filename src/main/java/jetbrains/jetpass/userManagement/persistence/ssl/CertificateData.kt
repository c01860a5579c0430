/*
 * Adapts a java.security Certificate to the CertificateInfo view. X.509 certificates supply the
 * issuer, subject, serial, version and validity. Other types fall back to "Unknown", -1 or the
 * epoch. The fingerprint and Base64 text both need the encoded form, so on a
 * CertificateEncodingException each logs the error and returns null. The algorithm text gains the
 * key size in bits for RSA and DSA keys.
 */
package jetbrains.jetpass.userManagement.persistence.ssl

import java.security.cert.Certificate
import java.security.cert.CertificateEncodingException
import java.security.cert.X509Certificate
import java.security.interfaces.DSAPublicKey
import java.security.interfaces.RSAPublicKey
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.xml.bind.DatatypeConverter
import jetbrains.jetpass.api.ssl.CertificateInfo
import jetbrains.jetpass.api.ssl.Fingerprint
import mu.KLogging

class CertificateData(private val certificate: Certificate): CertificateInfo {
    companion object: KLogging() {
        private const val UNKNOWN = "Unknown"
    }

    override fun getCertificateType(): String = certificate.type
    override fun getAlgorithm(): String = getAlgorithm(certificate)
    override fun getVersion(): Int = if (certificate is X509Certificate) certificate.version else -1
    /**
     * BigInteger.toLong keeps only the low 64 bits, which are then printed in hex, e.g. serial 255
     * becomes "ff".
     */
    override fun getSerialNumber(): String = if (certificate is X509Certificate) java.lang.Long.toHexString(certificate.serialNumber.toLong()) else UNKNOWN
    override fun getIssuedBy(): String = if (certificate is X509Certificate) certificate.issuerDN.name else UNKNOWN
    override fun getIssuedTo(): String = if (certificate is X509Certificate) certificate.subjectDN.name else UNKNOWN
    /**
     * cal(0) is the epoch, 1970-01-01T00:00Z, in the default time zone.
     */
    override fun getValidFrom(): Calendar = if (certificate is X509Certificate) certificate.notBefore.cal else cal(0)
    override fun getValidTo(): Calendar = if (certificate is X509Certificate) certificate.notAfter.cal else cal(0)
    override fun getFingerprint(): Fingerprint? {
            return try {
                FingerprintImpl(certificate.encoded)
            } catch (e: CertificateEncodingException) {
                logger.error(e) { "Failed to generate fingerprint" }
                null
            }
        }

    fun printBase64(): String? {
        return try {
            DatatypeConverter.printBase64Binary(certificate.encoded)
        } catch (ex: CertificateEncodingException) {
            logger.error(ex) { "Failed encode certificate" }
            null
        }
    }

    private fun getAlgorithm(cert: Certificate): String {
        val key = cert.publicKey
        val alg = key.algorithm.uppercase(Locale.getDefault())
        // A 2048-bit RSA modulus yields "RSA(2048)". For DSA the bit length of the public value y
        // is used. Any other algorithm gets length 0, so no suffix is added.
        val length = when(alg) {
            "RSA" -> (key as RSAPublicKey).modulus.bitLength()
            "DSA" -> (key as DSAPublicKey).y.bitLength()
            else -> 0
        }
        return alg + if (length != 0) "($length)" else ""
    }

    private val Date.cal get() = cal(this.time)

    /**
     * Each call builds a fresh Calendar in the default zone and locale, so callers can change the
     * result without affecting other values.
     */
    private fun cal(timeInMillis: Long) = Calendar.getInstance().apply { this.timeInMillis = timeInMillis }
}
