/*
 * Relation end built from a full item. Existence is checked by resolving the item through the DAO,
 * and serialization wraps the whole item.
 */
package jetbrains.jetpass.dao.remote.api.util

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.client.BaseField
import jetbrains.jetpass.dao.remote.api.RemoteDAO

open class ItemRemoteRelationEnd<I : IdItem, J : I, F : BaseField>(dao: RemoteDAO<I, J, F>, val item: I) : RemoteRelationEnd<I, J, F>(dao) {
  override fun checkExists(): String {
    return dao.resolve(item).id
  }
  override fun toJSON(): J {
    return dao.toJSON(item)
  }
}
