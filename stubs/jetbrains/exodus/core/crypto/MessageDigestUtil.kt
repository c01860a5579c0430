// Stand-in written for this program: lower-case hex digests of a string's UTF-8 bytes.
package jetbrains.exodus.core.crypto

import java.security.MessageDigest

object MessageDigestUtil {
    @JvmStatic
    fun MD5(s: String): String = digest("MD5", s)

    @JvmStatic
    fun sha1(s: String): String = digest("SHA-1", s)

    @JvmStatic
    fun sha256(s: String): String = digest("SHA-256", s)

    private fun digest(algorithm: String, s: String): String {
        val bytes = MessageDigest.getInstance(algorithm).digest(s.toByteArray(Charsets.UTF_8))
        val sb = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            val v = b.toInt() and 0xff
            sb.append(HEX[v ushr 4]).append(HEX[v and 0xf])
        }
        return sb.toString()
    }

    private val HEX = "0123456789abcdef".toCharArray()
}
