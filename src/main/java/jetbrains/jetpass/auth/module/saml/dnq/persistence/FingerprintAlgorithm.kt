package jetbrains.jetpass.auth.module.saml.dnq.persistence

import kotlinx.dnq.XdEntity
import kotlinx.dnq.simple.PropertyConstraintBuilder
import kotlinx.dnq.simple.regex

/**
 * Digests that the identity provider's certificate fingerprint may be given in; [algorithm] is
 * the MessageDigest name.
 */
enum class FingerprintAlgorithm(val algorithm: String) {
    SHA1("SHA-1"),
    SHA256("SHA-256"),
    SHA384("SHA-384"),
    SHA512("SHA-512")
}

fun <R : XdEntity, T : String?> PropertyConstraintBuilder<R, T>.fingerprintAlgorithm() =
    regex(Regex(FingerprintAlgorithm.values().joinToString("|") { Regex.escape(it.algorithm) }),
        "should be one of ${FingerprintAlgorithm.values().joinToString { it.algorithm }}")
