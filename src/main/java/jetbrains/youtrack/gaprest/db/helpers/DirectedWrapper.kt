/*
 * Backs a nullable to-one entity property with a directed link: reads convert the inherited raw
 * lookup to the target class, and writes replace the link target.
 */
package jetbrains.youtrack.gaprest.db.helpers

import com.jetbrains.teamsys.dnq.association.DirectedAssociationSemantics
import jetbrains.gap.resource.metadata.LinkDelegate
import jetbrains.gap.resource.metadata.LinkMetaData
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import kotlin.reflect.KProperty

open class DirectedWrapper<Self : DatabaseEntity, Target : DatabaseEntity>(clazz: Class<Target>, meta: LinkMetaData<Self, Target?>) : AbstractLinkWrapper<Self, Target>(clazz, meta) {

    override fun getValue(thisRef: Self, property: KProperty<*>): Target? {
        return getRawValue(property, thisRef).kt(clazz)
    }

    override fun setValue(thisRef: Self, property: KProperty<*>, value: Target?) {
        // Writes go to the wrapper's underlying entity, and a null value is passed on as a null
        // target.
        DirectedAssociationSemantics.setToOne(thisRef.entity, name(property), value?.entity)
    }

    /**
     * Keeps the target class and swaps only the metadata.
     */
    public override fun cloneWith(meta: LinkMetaData<Self, Target?>): LinkDelegate<Self, Target?> {
        return DirectedWrapper(clazz, meta)
    }
}
