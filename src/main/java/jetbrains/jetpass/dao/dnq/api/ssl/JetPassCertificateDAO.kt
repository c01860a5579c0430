/*
 * Provides the certificate DAO on top of JetPassNamedMutableDAO, supplying its entity type,
 * security rules and query executor. It creates new XdCertificate entities, copies the non-null
 * fields of an API item onto them and wraps results as JetPassCertificate. Listing hides disabled
 * certificates unless asked, by narrowing the base sequence with a text query.
 */
package jetbrains.jetpass.dao.dnq.api.ssl

import jetbrains.exodus.query.NodeBase
import jetbrains.jetpass.api.ssl.Certificate
import jetbrains.jetpass.dao.api.ssl.CertificateDAO
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassNamedMutableDAO
import jetbrains.jetpass.dao.dnq.api.security.JetPassLowLevelAccessSecurity
import jetbrains.jetpass.dao.dnq.query.QueryExecutor
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.userManagement.persistence.dnq.XdCertificate
import kotlinx.dnq.query.eq
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.util.isDefined

internal class JetPassCertificateDAO(container: JetPassDAOContainer) :
  JetPassNamedMutableDAO<Certificate, XdCertificate>(container), CertificateDAO {

  override val entityType = XdCertificate
  override val apiType = Certificate::class.java
  override val security = JetPassLowLevelAccessSecurity<XdCertificate>()
  override val queryExecutor = QueryExecutor(XdCertificate, security)

  override fun getAllItems() = getAllItems(withDisabled = false)

  /**
   * When withDisabled is false, the base sequence is narrowed by the QUERY_ENABLED text query.
   */
  override fun getAllItems(withDisabled: Boolean): Sequence<Certificate> =
    super.getAllItems().let { if (withDisabled) it else it.query(QUERY_ENABLED) }

  override fun resolveOrNull(id: String) = entityType.resolve(id)

  override fun canCreate(item: Certificate?) = security.canCreate()

  override fun createEntity(item: Certificate) = XdCertificate.new()

  override fun updateEntity(xd: XdCertificate, item: Certificate) {
    // Null fields on the item leave the entity untouched. A value is written only when the
    // property is not yet defined or differs, which avoids needless writes.
    item.isDisabled?.let { if (!xd.isDefined(XdCertificate::disabled) || it != xd.disabled) xd.disabled = it }
    item.name?.let { if (!xd.isDefined(XdCertificate::name) || it != xd.name) xd.name = it }
    // Certificate data is set whenever it is given, with no change check.
    item.data?.let { xd.setCertificateData(it) }
  }

  override fun wrapEntity(xd: XdCertificate) = JetPassCertificate(xd, container)

  override fun nameFilter(name: String): NodeBase {
    return XdCertificate::name.getDBName(XdCertificate::class) eq name
  }

  companion object {

    private const val QUERY_ENABLED = "is: enabled"
  }
}
