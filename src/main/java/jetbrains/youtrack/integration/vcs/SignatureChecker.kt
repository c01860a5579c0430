/*
 * Checks a signature by computing an HMAC (HmacSHA256 unless another algorithm is named) of the
 * content's UTF-8 bytes under the key, then comparing its lowercase hex form with the given string
 * in constant time.
 */
package jetbrains.youtrack.integration.vcs

import java.nio.charset.StandardCharsets
import java.security.MessageDigest

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

import org.apache.commons.codec.binary.Hex

fun checkHMackSHASignature(signature: String?, key: String, content: String, algorithm: String = "HmacSHA256"): Boolean {
    val sha256Hmac: Mac = Mac.getInstance(algorithm)
    val secretKey: SecretKeySpec = SecretKeySpec(key.toByteArray(), algorithm)
    sha256Hmac.init(secretKey)

    val calculatedToken = Hex.encodeHexString(sha256Hmac.doFinal(content.toByteArray()))

    // A null signature is compared as an empty array, so it always yields false.
    return MessageDigest.isEqual(calculatedToken.toByteArray(StandardCharsets.UTF_8), signature?.toByteArray(StandardCharsets.UTF_8) ?: ByteArray(0))
}
