/*
 * Adapts KeyStoreClient to the generic RemoteNamedMutableDAO so key stores can be managed as a
 * KeyStoreDAO. Each create, update, delete, page and single-item call forwards to one client
 * method. KeyStoreJSON either wraps a domain item or carries only a bare id. Unlike the
 * certificate DAO, it keeps the inherited listing with no disabled filtering.
 */
package jetbrains.jetpass.dao.remote.api.ssl

import jetbrains.jetpass.api.ssl.KeyStore
import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.client.accounts.KeyStoreClient
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.jetpass.dao.api.ssl.KeyStoreDAO
import jetbrains.jetpass.dao.remote.api.RemoteNamedMutableDAO
import jetbrains.jetpass.rest.dto.KeyStoreJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.Page

class RemoteKeyStoreDAO(var client: KeyStoreClient) : RemoteNamedMutableDAO<KeyStore, KeyStoreJSON, Partial.KeyStore>(
  Partial.keyStore(
    Partial.KeyStore.ID,
    Partial.KeyStore.ALIASES(),
    Partial.KeyStore.NAME)), KeyStoreDAO {
  override fun doCreate(json: KeyStoreJSON, partial: FieldPartial<Partial.KeyStore>): KeyStoreJSON {
    return client.createKeyStore(json, partial)
  }
  override fun doUpdate(id: String, change: KeyStoreJSON) {
    client.updateKeyStore(id, change)
  }
  override fun doDelete(id: String, successor: String?) {
    client.deleteKeyStore(id)
  }
  override fun toJSON(item: KeyStore): KeyStoreJSON {
    return KeyStoreJSON.wrap(item)
  }
  override fun newJSON(id: String): KeyStoreJSON {
    return KeyStoreJSON().apply {
      this.id = id
    }
  }
  /**
   * Builds a one-field partial; for example, createPartial("name") yields a keyStore partial
   * naming just that field.
   */
  override fun createPartial(fieldName: String): FieldPartial<Partial.KeyStore> {
    return Partial.keyStore(Partial.KeyStore(fieldName))
  }
  override fun fetchPage(filter: BaseFilter<*>, partial: FieldPartial<Partial.KeyStore>): Page<KeyStoreJSON> {
    return client.getKeyStorePage(filter, partial)
  }
  override fun fetchItem(id: String, partial: FieldPartial<Partial.KeyStore>): KeyStoreJSON? {
    return client.getKeyStore(id, partial)
  }
}
