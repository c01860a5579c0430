/*
 * Exposes a stored XdCertificate through the Certificate API, reading the name and disabled flag
 * from the entity inside legacyTransactional on each call.
 */
package jetbrains.jetpass.dao.dnq.api.ssl

import java.util.Calendar

import jetbrains.jetpass.api.ssl.Certificate
import jetbrains.jetpass.api.ssl.CertificateInfo
import jetbrains.jetpass.api.ssl.Fingerprint
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassUUIDItem
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdCertificate
import jetbrains.jetpass.userManagement.persistence.ssl.CertificateData

/**
 * The CertificateInfo delegate is built once here, so it keeps the certificate as read at wrapping
 * time, while getData builds a fresh CertificateData on every call.
 */
internal class JetPassCertificate(xd: XdCertificate, container: JetPassDAOContainer) :
  JetPassUUIDItem<XdCertificate>(xd, container), Certificate, CertificateInfo by CertificateData(xd.javaCertificate) {

  override fun getData() = CertificateData(xd.javaCertificate).printBase64()

  override val name: String
    get() = legacyTransactional { xd.name }

  override fun isDisabled(): Boolean = legacyTransactional { xd.disabled }
}
