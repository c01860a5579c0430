/*
 * Relation end built from a bare id. Existence is checked by fetching through the DAO's
 * getNotNull, and serialization sends an id-only JSON.
 */
package jetbrains.jetpass.dao.remote.api.util

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.client.BaseField
import jetbrains.jetpass.dao.remote.api.RemoteDAO

open class IdRemoteRelationEnd<I : IdItem, J : I, F : BaseField>(dao: RemoteDAO<I, J, F>, val id: String) : RemoteRelationEnd<I, J, F>(dao) {
  override fun checkExists(): String {
    return dao.getNotNull(id).id
  }
  override fun toJSON(): J {
    return dao.newJSON(id)
  }
}
