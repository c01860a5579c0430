/*
 * Adds a property to certificates that names the public key algorithm in upper case and, for DSA
 * and RSA keys, appends the key size in bits.
 */
@file:JvmName("CertificateUtilKt")

package jetbrains.youtrack.core.ssl

import java.security.cert.Certificate
import java.security.cert.X509Certificate
import java.security.interfaces.DSAPublicKey
import java.security.interfaces.RSAPublicKey
import java.util.Locale

val Certificate.`publicKeyAlgorithm`: String get() {
    // Any certificate that is not X.509 yields "Unknown".
    val certificate = this as? X509Certificate ?: return "Unknown"
    val publicKey = certificate.publicKey
    // For example, a 2048-bit RSA modulus gives "RSA(2048)", DSA uses the bit length of its prime
    // p, and any other algorithm, such as EC, gives just its name.
    return publicKey.algorithm.toUpperCase(Locale.ROOT) + when (publicKey.algorithm.toUpperCase(Locale.ROOT)) {
        "DSA" -> "(${(publicKey as DSAPublicKey).params.p.bitLength()})"
        "RSA" -> "(${(publicKey as RSAPublicKey).modulus.bitLength()})"
        else -> ""
    }
}
