/*
 * Builds the sub-resource for a single-valued child-entity property of a database entity. The
 * returned anonymous object joins the generic ChildEntity handling with delegate-based getting and
 * the Xodus creator and deleter mixins, and adds no members of its own.
 */
package jetbrains.youtrack.gaprest.db.resource

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.ResourceFactory
import jetbrains.gap.resource.components.impl.DelegateBasedSubResourceGetter
import jetbrains.gap.resource.components.impl.entity.ChildEntity
import jetbrains.gap.resource.metadata.MetaData
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import kotlin.reflect.KMutableProperty1

open class ChildEntityResourceFactory<Self : DatabaseEntity, Type : DatabaseEntity> : ResourceFactory<Self, Type?> {
    override fun getSubResourceForEntity(parent: Self, property: KMutableProperty1<Self, Type?>, meta: MetaData<Self, Type?>): Any {
        // creation and deletion come from the Xodus interface defaults
        return object : ChildEntity<Self, Type>(parent, property, meta), DelegateBasedSubResourceGetter<Type>, XodusChildEntityCreator<Type>, XodusEntityDeleter<Type> {
        }
    }
}
