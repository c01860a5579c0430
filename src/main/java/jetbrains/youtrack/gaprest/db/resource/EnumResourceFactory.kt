/*
 * Builds the sub-resource for a single-valued enum property by handing parent, property and
 * metadata to EnumResourceFactoryGetSubResourceForEntityClosure.
 */
package jetbrains.youtrack.gaprest.db.resource

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.ResourceFactory
import jetbrains.gap.resource.metadata.MetaData
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import kotlin.reflect.KMutableProperty1

open class EnumResourceFactory<Self : DatabaseEntity, Type : DatabaseEntity> : ResourceFactory<Self, Type?> {
    override fun getSubResourceForEntity(parent: Self, property: KMutableProperty1<Self, Type?>, meta: MetaData<Self, Type?>): Any {
        // The cast to gap Entity throws ClassCastException for a parent that is not one.
        return EnumResourceFactoryGetSubResourceForEntityClosure(parent, property, meta, parent as Entity, property, meta)
    }
}
