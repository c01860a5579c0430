/*
 * Read side of an aggregation link, which keeps the target class and the property leading from
 * child back to parent, used by subclasses when writing.
 */
package jetbrains.youtrack.gaprest.db.helpers

import jetbrains.gap.resource.metadata.LinkMetaData
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import kotlin.reflect.KProperty
import kotlin.reflect.KProperty1

abstract class AggregationWrapper<Self : DatabaseEntity, Target : DatabaseEntity>(
        clazz: Class<Target>,
        val property: KProperty1<Target, Self?>,
        meta: LinkMetaData<Self, Target?>
) : AbstractLinkWrapper<Self, Target>(clazz, meta) {
    /**
     * Passes the raw linked entity and the target class to kt.
     */
    override fun getValue(thisRef: Self, property: KProperty<*>): Target? {
        return getRawValue(property, thisRef).kt(clazz)
    }
}
