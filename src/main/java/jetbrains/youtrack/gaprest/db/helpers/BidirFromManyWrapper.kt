/*
 * Delegate for the single-valued end of a two-way one-to-many link: reads the raw to-one entity
 * and writes through undirected association semantics, naming both this side and the opposite
 * collection.
 */
package jetbrains.youtrack.gaprest.db.helpers

import com.jetbrains.teamsys.dnq.association.UndirectedAssociationSemantics
import jetbrains.gap.resource.metadata.LinkDelegate
import jetbrains.gap.resource.metadata.LinkMetaData
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import kotlin.reflect.KProperty

open class BidirFromManyWrapper<Self : DatabaseEntity, Target : DatabaseEntity>(
        clazz: Class<Target>,
        val oppositeName: String,
        meta: LinkMetaData<Self, Target?>
) : AbstractLinkWrapper<Self, Target>(clazz, meta) {

    override fun getValue(thisRef: Self, property: KProperty<*>): Target? {
        return getRawValue(property, thisRef).kt(clazz)
    }

    override fun setValue(thisRef: Self, property: KProperty<*>, value: Target?) {
        // Null detaches this entity from the owner whose opposite collection held it; a value adds
        // this entity to that target's opposite collection.
        if (value == null) {
            UndirectedAssociationSemantics.setManyToOne(null, oppositeName, name(property), thisRef.entity)
        } else {
            UndirectedAssociationSemantics.createOneToMany(value.entity, oppositeName, name(property), thisRef.entity)
        }
    }

    /**
     * A clone is a DirectedWrapper over the same class, built without oppositeName.
     */
    override fun cloneWith(meta: LinkMetaData<Self, Target?>): LinkDelegate<Self, Target?> = DirectedWrapper(clazz, meta)
}
