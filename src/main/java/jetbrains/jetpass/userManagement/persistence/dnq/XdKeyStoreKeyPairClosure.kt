package jetbrains.jetpass.userManagement.persistence.dnq

import java.security.KeyStore
import java.security.PrivateKey
import java.security.cert.Certificate

internal class XdKeyStoreKeyPairClosure(private val store: KeyStore, private val owner: XdKeyStore) :
    (String) -> Pair<PrivateKey, Certificate>? {
    override fun invoke(alias: String): Pair<PrivateKey, Certificate>? {
        // The key password is the store's own password; a null password throws here instead of
        // returning null.
        val cs = owner.password.toCharArray()
        // Non-private-key entries, such as trusted certificates, give null here, so the alias is
        // skipped rather than paired.
        val privateKey = store.getKey(alias, cs) as? PrivateKey
        return privateKey?.let { it to store.getCertificate(alias) }
    }
}
