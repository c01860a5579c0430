/*
 * Delegate for a parent's single child in an aggregation, reading through the inherited to-one
 * lookup and writing with aggregation semantics that also name the child's link back to the
 * parent.
 */
package jetbrains.youtrack.gaprest.db.helpers

import com.jetbrains.teamsys.dnq.association.AggregationAssociationSemantics
import jetbrains.gap.resource.metadata.LinkMetaData
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.resource.ChildEntityResourceFactory
import kotlin.reflect.KProperty
import kotlin.reflect.KProperty1

/**
 * By default the metadata uses a child-entity resource factory, so callers usually pass only the
 * class and the back-reference property.
 */
open class ChildWrapper<Self : DatabaseEntity, Target : DatabaseEntity>(
        clazz: Class<Target>,
        property: KProperty1<Target, Self?>,
        meta: LinkMetaData<Self, Target?> = LinkMetaData(null, ChildEntityResourceFactory())
) : AggregationWrapper<Self, Target>(clazz, property, meta) {
    override fun cloneWith(meta: LinkMetaData<Self, Target?>) = ChildWrapper(clazz, property, meta)

    override fun setValue(thisRef: Self, property: KProperty<*>, value: Target?) {
        // this.property is the child-to-parent property, not the delegated one, and its name is
        // passed as the parent-side link on the child.
        AggregationAssociationSemantics.setOneToOne(thisRef.entity, name(property), this.property.name, value?.entity)
    }
}
