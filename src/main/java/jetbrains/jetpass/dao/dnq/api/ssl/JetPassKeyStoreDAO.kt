package jetbrains.jetpass.dao.dnq.api.ssl

import jetbrains.exodus.query.NodeBase
import jetbrains.jetpass.api.ssl.KeyStore
import jetbrains.jetpass.dao.api.ssl.KeyStoreDAO
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassNamedMutableDAO
import jetbrains.jetpass.dao.dnq.api.security.JetPassLowLevelAccessSecurity
import jetbrains.jetpass.dao.dnq.query.QueryExecutor
import jetbrains.jetpass.userManagement.persistence.dnq.XdKeyStore
import kotlinx.dnq.query.eq
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.util.isDefined

/**
 * The SSL key stores, each a key pair with its certificates under a unique name.
 */
class JetPassKeyStoreDAO(container: JetPassDAOContainer) :
  JetPassNamedMutableDAO<KeyStore, XdKeyStore>(container), KeyStoreDAO {

  override val entityType = XdKeyStore
  override val apiType = KeyStore::class.java
  override val security = JetPassLowLevelAccessSecurity<XdKeyStore>()
  override val queryExecutor = QueryExecutor(XdKeyStore, security)

  override fun resolveOrNull(id: String) = entityType.resolve(id)

  override fun canCreate(item: KeyStore?) = security.canCreate()

  override fun createEntity(item: KeyStore) = XdKeyStore.new { initUUID() }

  /**
   * A null field of the item leaves the stored value; new data is re-encoded by the store.
   */
  override fun updateEntity(xd: XdKeyStore, item: KeyStore) {
    item.name?.let { if (!xd.isDefined(XdKeyStore::name) || it != xd.name) xd.name = it }
    item.data?.let { xd.write(it) }
  }

  override fun wrapEntity(xd: XdKeyStore) = JetPassKeyStore(xd, container)

  override fun nameFilter(name: String): NodeBase {
    return XdKeyStore::name.getDBName(XdKeyStore::class) eq name
  }
}
