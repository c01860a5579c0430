// Stand-in written for this program: find-or-create of entities, written from its callers.
package kotlinx.dnq.creator

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.firstOrNull

/** The first entity of the query, or a new one set up by [init] (its callers set a new one's uuid and keys there). */
fun <T : XdEntity> XdEntityType<T>.findOrNew(query: XdQuery<T> = all(), init: T.() -> Unit = {}): T =
    query.firstOrNull() ?: new(init)
