/*
 * Builds TLS contexts whose key managers come from the XdKeyStorage key store and whose trust
 * managers merge the JVM default trust with the XdTrustStorage store. createSSLContext passes
 * getKeyManagers and trustManagersOf into a fresh context with its own SecureRandom. Any
 * GeneralSecurityException it meets is wrapped in a RuntimeException.
 */
@file:JvmName("SSLContextFactoryKt")

package jetbrains.youtrack.core.ssl

import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.KeyManager
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509KeyManager
import javax.net.ssl.X509TrustManager
import mu.KLogging

private val logger = KLogging().logger("jetbrains.youtrack.core.ssl")

fun createSSLContext(key: XdStorageEntry? = null): SSLContext = try {
  val context = SSLContext.getInstance("TLS")
  context.init(
          getKeyManagers(key),
          trustManagersOf(XdTrustStorage.get()),
          SecureRandom()
  )
  context
} catch (e: GeneralSecurityException) {
  throw RuntimeException(e)
}

@Throws(GeneralSecurityException::class)
fun trustManagersOf(trustStorage: XdTrustStorage): Array<TrustManager> {
  // A null key store makes the factory fall back to the JVM default trust material, so this yields
  // the platform's standard trust managers.
  val globalManagers = getTrustManagers(null)
  val ytManagers = getTrustManagers(trustStorage.store)
  val allManagers = globalManagers.toList() + ytManagers.toList()
  val x509managers = allManagers.filterIsInstance<X509TrustManager>()
  val nonX509managers = allManagers - x509managers
  // With one X509 manager from each source, both are merged so that a chain trusted by either
  // passes. With exactly one X509 manager, it is kept as is. With zero, or with three or more,
  // only the non-X509 managers remain.
  return when (x509managers.size) {
    1 -> nonX509managers + x509managers[0]
    2 -> nonX509managers + CompositeTrustManager(x509managers[0], x509managers[1])
    else -> nonX509managers
  }.toTypedArray()
}

private fun getKeyManagers(key: XdStorageEntry?): Array<KeyManager> {
  val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
  // Unlocks the key store's entries with XdStorage's shared default password.
  kmf.init(XdKeyStorage.get().store, XdStorage.DEFAULT_PASSWORD_CHARS)
  return kmf.keyManagers
          .map { keyM ->
            val keyManager = keyM as? X509KeyManager
            if (keyManager == null) {
              val message = "Can not deal with KeyManager of type ${keyM::class.qualifiedName}"
              logger.error(message)
              throw IllegalArgumentException(message)
            }
            YouTrackKeyManager(keyManager, key)
          }
          .toTypedArray()
}

private fun getTrustManagers(trustStore: KeyStore?): Array<TrustManager> {
  val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
  factory.init(trustStore)
  // Falls back to an empty array if the factory returns null.
  return factory.trustManagers ?: emptyArray()
}
