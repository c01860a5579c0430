/*
 * Wraps an X509KeyManager so it offers and serves only the keystore alias of the given storage
 * entry. The choose and list methods return that alias whatever the key type or issuers. Key and
 * chain lookups reach the delegate only for that same alias. With a null entry the alias is null,
 * so the choose methods return null and every lookup throws.
 */
package jetbrains.youtrack.core.ssl

import java.net.Socket
import java.security.Principal
import java.security.PrivateKey
import java.security.cert.X509Certificate
import javax.net.ssl.X509KeyManager

class YouTrackKeyManager(private val delegate: X509KeyManager, storageEntry: XdStorageEntry?) : X509KeyManager {
  private val alias = storageEntry?.keystoreAlias

  override fun getPrivateKey(alias: String): PrivateKey {
    checkAlias(alias)
    return delegate.getPrivateKey(alias)
  }

  override fun getCertificateChain(alias: String): Array<X509Certificate> {
    checkAlias(alias)
    return delegate.getCertificateChain(alias)
  }

  override fun chooseServerAlias(string: String, issuers: Array<Principal>?, socket: Socket): String? = alias

  /**
   * A one-element array that holds null when there is no entry.
   */
  override fun getServerAliases(string: String, issuers: Array<Principal>?): Array<String?> = arrayOf(alias)

  override fun chooseClientAlias(array: Array<String>, issuers: Array<Principal>?, socket: Socket): String? = alias

  override fun getClientAliases(string: String, issuers: Array<Principal>?): Array<String?> = arrayOf(alias)

  private fun checkAlias(alias: String) {
    if (alias != this.alias) {
      throw IllegalArgumentException("No entry under alias '$alias' or it's illegal to use it in this context")
    }
  }
}
