/*
 * Property delegate that exposes a report's stored time range as a resource. Reads wrap the linked
 * range entity in its matching subclass through TimeRanges, and writes replace the linked entity.
 * The link name defaults to the Kotlin property name, and targetEntity picks which database entity
 * holds the link, by default the report's own entity.
 */
package jetbrains.youtrack.reports.impl.gap.ranges

import com.jetbrains.teamsys.dnq.association.DirectedAssociationSemantics
import jetbrains.exodus.entitystore.Entity
import jetbrains.gap.resource.metadata.LinkDelegate
import jetbrains.gap.resource.metadata.LinkMetaData
import jetbrains.gap.resource.pojo.POJO
import jetbrains.youtrack.gaprest.db.resource.ChildEntityResourceFactory
import jetbrains.youtrack.gaprest.db.util.save
import jetbrains.youtrack.gaprest.exception.LocalizedFieldException
import jetbrains.youtrack.reports.impl.XdAbstractTimeRange
import jetbrains.youtrack.reports.impl.uniqueId
import jetbrains.youtrack.reports.impl.gap.Report
import kotlin.reflect.KProperty
import kotlinx.dnq.toXd

open class TimeRangeLinkDelegate<T : Report<*>>(
        val rangePropertyName: String? = null,
        val targetEntity: (T) -> Entity = {
            it.xdEntity.entity
        }
) : LinkDelegate<T, AbstractTimeRange?>(
        LinkMetaData(null, ChildEntityResourceFactory())
) {
    // When no range is linked, this throws a localized field error keyed by the property name, so
    // the getter never returns null even though the delegate's value type is nullable.
    override operator fun getValue(thisRef: T, property: KProperty<*>): AbstractTimeRange {
        // A posted report holds its range in the request.
        if (thisRef is POJO) return thisRef.getPojo(property)
        val link = targetEntity(thisRef).getLink(rangePropertyName ?: property.name) ?: throw LocalizedFieldException(
                property.name,
                thisRef::class.java,
                "",
                "TimeRangeDelegate.no_range_defined"
        )
        return TimeRanges.wrapTimeRange(link)
    }

    override operator fun setValue(thisRef: T, property: KProperty<*>, value: AbstractTimeRange?) {
        val targetEntity = targetEntity(thisRef)
        val rangePropertyName = rangePropertyName ?: property.name
        val currentRange: XdAbstractTimeRange? = targetEntity.getLink(rangePropertyName)?.toXd()
        // Comparing unique ids skips any delete and re-save when the same range is assigned again;
        // assigning null while a range is linked deletes it and clears the link.
        if (currentRange?.uniqueId != value?.uniqueId) {
            // The old range entity is deleted rather than only unlinked, so a replaced range does
            // not stay in the store.
            currentRange?.delete()
            val newRange = value?.save()?.entity
            DirectedAssociationSemantics.setToOne(targetEntity, rangePropertyName, newRange)
        }
    }

}
