/*
 * Maps each key alias to a KeyStoreEntry by reading its entry with the input password. copy uses
 * it to collect entries for re-storing.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import java.security.KeyStore
import jetbrains.jetpass.userManagement.persistence.ssl.KeyStoreEntry

internal class XdKeyStoreCopyEntryListClosure2(private val loaded: KeyStore, private val givenPassword: KeyStore.PasswordProtection) :
    (String) -> KeyStoreEntry {
    override fun invoke(alias: String): KeyStoreEntry {
        val entry = loaded.getEntry(alias, givenPassword)
        return KeyStoreEntry(alias, entry)
    }
}
