package jetbrains.jetpass.ssh

import java.security.MessageDigest
import java.util.Base64
import org.bouncycastle.crypto.params.AsymmetricKeyParameter
import org.bouncycastle.crypto.util.OpenSSHPublicKeyUtil

/**
 * An SSH public key in the OpenSSH form: the Base64 of its wire encoding and a comment.
 */
class PublicKeyData(val base64: String, val comment: String?) {
    private val blob: ByteArray get() = Base64.getDecoder().decode(base64)

    /** The key itself; reading it fails on data that is no SSH public key. */
    val publicKey: AsymmetricKeyParameter
        get() = OpenSSHPublicKeyUtil.parsePublicKey(blob)

    /** The key type named in the wire encoding, e.g. "ssh-rsa". */
    val type: String
        get() {
            val b = blob
            val length = ((b[0].toInt() and 0xFF) shl 24) or ((b[1].toInt() and 0xFF) shl 16) or
                ((b[2].toInt() and 0xFF) shl 8) or (b[3].toInt() and 0xFF)
            return String(b, 4, length, Charsets.US_ASCII)
        }

    /** As ssh-keygen prints it: "SHA256:" and the unpadded Base64 of the digest of the encoding. */
    val fingerPrint: String
        get() = "SHA256:" + Base64.getEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-256").digest(blob))

    /** The one line of an authorized_keys file. */
    val openSSH: String
        get() = listOfNotNull(type, base64, comment?.takeIf { it.isNotBlank() }).joinToString(" ")
}
