/*
 * Builds the sub-resource for a collection-valued link property through
 * ChildLinkSequenceResourceFactoryGetSubResourceForEntityClosure.
 */
package jetbrains.youtrack.gaprest.db.resource

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.ResourceFactory
import jetbrains.gap.resource.metadata.MetaData
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import kotlin.reflect.KMutableProperty1

open class ChildLinkSequenceResourceFactory<Self : DatabaseEntity, Type : DatabaseEntity> : ResourceFactory<Self, Collection<Type>> {
    override fun getSubResourceForEntity(parent: Self, property: KMutableProperty1<Self, Collection<Type>>, meta: MetaData<Self, Collection<Type>>): Any {
        // Unlike the single-link factory, metadata comes first here, then parent and property,
        // then the parent cast to gap Entity with property and metadata again.
        return ChildLinkSequenceResourceFactoryGetSubResourceForEntityClosure(meta, parent, property, parent as Entity, property, meta)
    }
}
