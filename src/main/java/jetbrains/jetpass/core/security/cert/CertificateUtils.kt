/*
 * Reads and writes X.509 certificates as PEM text and pulls details out of a parsed certificate.
 * Input is URL-decoded when needed, stripped of its PEM markers and Base64-decoded, then parsed by
 * the shared factory. Subject lookups try the attribute OID first and fall back to the attribute
 * name.
 */
package jetbrains.jetpass.core.security.cert

import java.io.ByteArrayInputStream
import java.net.URLDecoder
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.naming.ldap.LdapName
import jetbrains.jetpass.core.lang.asInstanceOf
import kotlin.text.Charsets
import org.apache.commons.codec.binary.Base64
import org.apache.commons.codec.digest.DigestUtils
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder

private val factory = CertificateFactory.getInstance("X.509")

val BEGIN_CERT = "-----BEGIN CERTIFICATE-----"

val END_CERT = "-----END CERTIFICATE-----"

fun deserializePemToX509(pemString: String): X509Certificate {
    // A PEM without line breaks or spaces is treated as URL-encoded
    val text = if (pemString.contains("\n") || pemString.contains("\r") || pemString.contains(" ")) {
        pemString
    } else {
        URLDecoder.decode(pemString, Charsets.UTF_8.name())
    }
    // substringBefore drops the end marker and anything after it. For "-----BEGIN
    // CERTIFICATE-----\nMIIB\n-----END CERTIFICATE-----" the steps leave "MIIB".
    val cert = text
            .substringBefore(END_CERT)
            .replace("\n", "")
            .removePrefix(BEGIN_CERT)
            .removeSuffix(END_CERT)
    val decoded = Base64.decodeBase64(cert.trim())
    return ByteArrayInputStream(decoded).use { s -> factory.generateCertificate(s).asInstanceOf<X509Certificate>() }
}

fun X509Certificate.serializeToPEM(): String {
    // The DER bytes go on one Base64 line with no wrapping.
    return BEGIN_CERT + '\n' + java.util.Base64.getEncoder().encodeToString(encoded) + '\n' + END_CERT
}

fun X509Certificate.thumbprint(): String {
    // This is the SHA-1 of the DER encoding, as 40 hex characters.
    return DigestUtils.sha1Hex(this.encoded)
}

fun X509Certificate.extractSubjectDnRdn(rdn: String): String? {
    return searchInSubjectDNByOid(rdn) ?: searchInSubjectDNByName(rdn)
}

fun X509Certificate.searchInSubjectDNByOid(oid: String): String? {
    val subject = JcaX509CertificateHolder(this).subject
    return subject.rdNs.map { it.first.type.id to it.first.value.toString() }
            .toMap()[oid.removePrefix("OID.")]
}

fun X509Certificate.searchInSubjectDNByName(name: String): String? {
    val rdns = LdapName(this.subjectDN.name).rdns
    // Types are compared case-sensitively and the first match wins.
    return rdns.firstOrNull { it.type == name }?.value?.toString()
}
