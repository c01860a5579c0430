/*
 * Builds the sub-resource for a single-valued link property by passing parent, property and
 * metadata to ChildLinkResourceFactoryGetSubResourceForEntityClosure.
 */
package jetbrains.youtrack.gaprest.db.resource

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.ResourceFactory
import jetbrains.gap.resource.metadata.MetaData
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import kotlin.reflect.KMutableProperty1

open class ChildLinkResourceFactory<Self : DatabaseEntity, Type : DatabaseEntity> : ResourceFactory<Self, Type?> {
    override fun getSubResourceForEntity(parent: Self, property: KMutableProperty1<Self, Type?>, meta: MetaData<Self, Type?>): Any {
        // The closure takes the same three values twice, the second time with the parent cast to
        // gap Entity.
        return ChildLinkResourceFactoryGetSubResourceForEntityClosure(parent, property, meta, parent as Entity, property, meta)
    }
}
