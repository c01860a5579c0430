/*
 * Pairs a key store entry with its alias.
 */
package jetbrains.jetpass.userManagement.persistence.ssl

import java.security.KeyStore

class KeyStoreEntry(val alias: String, val entry: KeyStore.Entry)
