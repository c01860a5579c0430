/*
 * Collects entity-type extension functions that each turn a string into an entity.
 */
package jetbrains.jetpass.dao.dnq.query.value

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType

class ValueMatcherBuilder<E : XdEntity, T : XdEntityType<out E>> {
    val methods = ArrayList<T.(String) -> E>()
}
