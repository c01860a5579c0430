/*
 * Exposes a stored XdKeyStore through the KeyStore API, running each read inside
 * legacyTransactional. Only the first of the entity's certificates is surfaced, either as
 * CertificateData or as its Base64 text.
 */
package jetbrains.jetpass.dao.dnq.api.ssl

import jetbrains.jetpass.api.ssl.KeyStore
import jetbrains.jetpass.api.ssl.KeyStoreData
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassUUIDItem
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdKeyStore
import jetbrains.jetpass.userManagement.persistence.ssl.CertificateData

class JetPassKeyStore(xd: XdKeyStore, container: JetPassDAOContainer): JetPassUUIDItem<XdKeyStore>(xd, container), KeyStore {

  override val name: String
    get() = legacyTransactional { xd.name }

  override fun getData(): KeyStoreData = legacyTransactional { xd.read() }

  /**
   * Both this and getCertificateData yield null when the key store holds no certificates.
   */
  override fun getCertificate(): CertificateData? = legacyTransactional { xd.certificates.firstOrNull() }

  override fun getCertificateData(): String? = legacyTransactional {
      val data = xd.certificates.firstOrNull()
      data?.printBase64()
    }
}
