/*
 * Delegate for one end of a two-way one-to-one link, reading the raw to-one entity and writing so
 * that the opposite end, named by oppositeName, is passed along too.
 */
package jetbrains.youtrack.gaprest.db.helpers

import com.jetbrains.teamsys.dnq.association.UndirectedAssociationSemantics
import jetbrains.gap.resource.metadata.LinkDelegate
import jetbrains.gap.resource.metadata.LinkMetaData
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import kotlin.reflect.KProperty

open class BidirWrapper<Self : DatabaseEntity, Target : DatabaseEntity>(
        clazz: Class<Target>,
        val oppositeName: String,
        meta: LinkMetaData<Self, Target?>
) : AbstractLinkWrapper<Self, Target>(clazz, meta) {

    override fun getValue(thisRef: Self, property: KProperty<*>): Target? {
        return getRawValue(property, thisRef).kt(clazz)
    }

    override fun setValue(thisRef: Self, property: KProperty<*>, value: Target?) {
        // Null is forwarded as a null entity in the same call; unlike the one-to-many wrapper
        // there is no separate clearing branch.
        UndirectedAssociationSemantics.setOneToOne(thisRef.entity, name(property), oppositeName, value?.entity)
    }

    override fun cloneWith(meta: LinkMetaData<Self, Target?>): LinkDelegate<Self, Target?> = DirectedWrapper(clazz, meta)
}
