/*
 * Delegate for a child entity's single reference to its parent, in an aggregation where the parent
 * holds at most one such child. Reading comes from AggregationWrapper, and this class only
 * rebuilds itself with new metadata and writes the link through setOneToOne.
 */
package jetbrains.youtrack.gaprest.db.helpers

import com.jetbrains.teamsys.dnq.association.AggregationAssociationSemantics
import jetbrains.gap.resource.metadata.LinkMetaData
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.resource.ChildLinkResourceFactory
import kotlin.reflect.KProperty
import kotlin.reflect.KProperty1

/**
 * Reference: Parent ──▷ Child
 */
class ParentWrapper<Self : DatabaseEntity, Target : DatabaseEntity>(
    clazz: Class<Target>,
    property: KProperty1<Target, Self?>,
    meta: LinkMetaData<Self, Target?> = LinkMetaData(null, factory = ChildLinkResourceFactory()))
    : AggregationWrapper<Self, Target>(clazz, property, meta) {

    override fun cloneWith(meta: LinkMetaData<Self, Target?>): ParentWrapper<Self, Target> {
        // The parent-side property is passed on so that the copy writes under the same parent link
        // name.
        return ParentWrapper(clazz, property, meta)
    }

    override fun setValue(thisRef: Self, property: KProperty<*>, value: Target?) {
        // this.property is the parent's field that points at the child and names the parent's
        // side; name(property) is the child's own link name.
        AggregationAssociationSemantics.setOneToOne(value?.entity, this.property.name, name(property), thisRef.entity)
    }
}
