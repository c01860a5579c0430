package jetbrains.youtrack.gaprest.db.helpers

import com.jetbrains.teamsys.dnq.association.AggregationAssociationSemantics
import jetbrains.gap.resource.metadata.LinkDelegate
import jetbrains.gap.resource.metadata.LinkMetaData
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.resource.ChildLinkResourceFactory
import kotlin.reflect.KProperty
import kotlin.reflect.KProperty1

/**
 * Parent -▷▷ Child
 * Link from parent to children is [parentName], the name of [property] unless the store names it otherwise.
 */
class ParentManyWrapper<Self : DatabaseEntity, Target : DatabaseEntity>(clazz: Class<Target>,
                                                                        val property: KProperty1<Target, Collection<Self>?>,
                                                                        meta: LinkMetaData<Self, Target?> = LinkMetaData(null, factory = ChildLinkResourceFactory()),
                                                                        private val parentName: String = property.name) : AbstractLinkWrapper<Self, Target>(clazz, meta) {

    /**
     * The copy keeps the same class and child-side property, so only the metadata changes.
     */
    override fun cloneWith(meta: LinkMetaData<Self, Target?>): LinkDelegate<Self, Target?> {
        return ParentManyWrapper(clazz, this.property, meta, parentName)
    }

    /**
     * Sets the child's parent link: parentName is the parent's side and name(property) the child's
     * side.
     */
    override fun setValue(thisRef: Self, property: KProperty<*>, value: Target?) {
        // A null value passes a null parent entity and clears the link.
        AggregationAssociationSemantics.setManyToOne(value?.entity, parentName, this.name(property), thisRef.entity)
    }

    /**
     * A missing parent entity turns into null rather than failing.
     */
    override fun getValue(thisRef: Self, property: KProperty<*>): Target? = getRawValue(property, thisRef).kt(clazz)
}
