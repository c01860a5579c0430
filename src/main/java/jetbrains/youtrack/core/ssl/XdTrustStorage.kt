/*
 * Singleton trust storage that imports X.509 certificates into its keystore from a stream, from a
 * string, or from every alias of a keystore file. Each import loads the store and checks for an
 * alias clash. It then writes the certificate under the entry's keystoreAlias, persists the store
 * and links the entry. Security and I/O errors are reported with a localized message and give
 * null. An alias clash is not caught, so it throws to the caller.
 */
package jetbrains.youtrack.core.ssl

import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.cert.CertificateFactory
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.l10n.LocalizationObject
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.singleton.XdSingletonEntityType

class XdTrustStorage(entity: Entity) : XdStorage(entity) {
  companion object : XdSingletonEntityType<XdTrustStorage>("TrustStorage", LegacyStoreContainer) {
    override fun XdTrustStorage.initSingleton() {
      initStorage("Trust Storage")
    }
  }

  fun addTrustedCert(cert: InputStream, alias: String, storageEntry: XdStorageEntry?): XdStorageEntry? {
    try {
      val store = loadStore()
      if (store == null) {
        reportFailedToAdd(IllegalStateException("store is null"))
        return null
      }
      // The clash check runs only when a new entry will be created. A passed entry keeps its
      // keystoreAlias, so its certificate is overwritten.
      if (storageEntry == null && store.containsAlias(alias)) {
        throw IllegalArgumentException(localizer.localizedMsg("TrustStorage.Alias_{0}_is_already_in_use", alias))
      }
      val entry = storageEntry ?: XdStorageEntry.new(alias)
      val certificate = CertificateFactory.getInstance("X.509").generateCertificate(cert)
      store.setCertificateEntry(entry.keystoreAlias, certificate)
      // The store is written before the entry is linked, so a failed write leaves the entry out of
      // entries.
      persistStore(store)
      entries.add(entry)
      return entry
    } catch (e: GeneralSecurityException) {
      reportFailedToAdd(e)
    } catch (e: IOException) {
      reportFailedToAdd(e)
    }
    return null
  }

  fun addTrustedCert(cert: String, alias: String, storageEntry: XdStorageEntry?): XdStorageEntry? {
    // Kotlin's toByteArray() encodes as UTF-8, which suits PEM text.
    val byteArrayInputStream = ByteArrayInputStream(cert.toByteArray())
    return addTrustedCert(byteArrayInputStream, alias, storageEntry)
  }

  fun addTrustedCerts(trustStore: File, storePassword: String) {
    if (trustStore.exists()) {
      // The file is read as the JVM's default keystore type. The stream is closed once loading
      // returns.
      val keystore = FileInputStream(trustStore).use { trustStoreStream ->
        loadFromStream(trustStoreStream, KeyStore.getDefaultType(), storePassword)
      }
      val aliases = keystore.aliases()
      while (aliases.hasMoreElements()) {
        val alias = aliases.nextElement()
        val certificate = keystore.getCertificate(alias)
        val stream = ByteArrayInputStream(certificate.encoded)
        // Passing null runs the clash check for each alias. A clash throws
        // IllegalArgumentException and stops the remaining imports.
        addTrustedCert(stream, alias, null)
        logger.debug("Trusted certificate $alias imported from auxiliary truststore ${trustStore.absolutePath}")
      }
    } else {
      logger.warn("Auxiliary truststore ${trustStore.absolutePath} does not exist, skipping")
    }
  }

  private fun reportFailedToAdd(e: Exception) {
    reportException(e, LocalizationObject("TrustStorage.Failed_to_add_trusted_certificate"))
  }
}
