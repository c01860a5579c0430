/*
 * Creates a resolver builder typed to the entity class of a given entity type.
 */
package jetbrains.youtrack.api.workflow

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType

interface ValueResolverBuilderFactory {
    fun <E : XdEntity, T : XdEntityType<E>> create(entityType: T): ValueResolverBuilder<E>
}
