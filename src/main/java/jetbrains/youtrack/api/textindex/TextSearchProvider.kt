/*
 * Declares text search over an entity type, optionally narrowed by an existing query, a query
 * string and a field, returning a typed query.
 */
package jetbrains.youtrack.api.textindex

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery

interface TextSearchProvider {
    fun <T: XdEntity> search(instance: XdQuery<out T>? = null, entityType: XdEntityType<out T>, query: String? = null, field: String? = null): XdQuery<T>
}
