package jetbrains.jetpass.ssh

/**
 * Reads SSH public keys given as text.
 */
object PublicKeyUtil {
    /**
     * A key in the OpenSSH one-line form ("ssh-rsa AAAA... comment"), or its Base64 part alone.
     */
    fun load(text: String): PublicKeyData {
        val parts = text.trim().split(Regex("\\s+"), limit = 3)
        return when {
            parts.size >= 2 && !parts[0].startsWith("AAAA") -> PublicKeyData(parts[1], parts.getOrNull(2))
            else -> text.trim().split(Regex("\\s+"), limit = 2).let { PublicKeyData(it[0], it.getOrNull(1)) }
        }
    }
}
