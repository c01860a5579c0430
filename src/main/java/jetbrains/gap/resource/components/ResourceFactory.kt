package jetbrains.gap.resource.components

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.metadata.MetaData
import kotlin.reflect.KMutableProperty1

/**
 * Makes the sub-resource that serves a (mutable) property of an entity.
 */
interface ResourceFactory<Self : Entity, Target> {
    fun getSubResourceForEntity(parent: Self, property: KMutableProperty1<Self, Target>, meta: MetaData<Self, Target>): Any
}
