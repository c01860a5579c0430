/*
 * Picks which grouping subtype a report entity holds from the links and properties set on it, and
 * on write clears every grouping field before the new grouping writes its own.
 */
package jetbrains.youtrack.reports.impl.time.gap

import jetbrains.youtrack.gaprest.db.resource.ChildEntityResourceFactory as ChildResourceFactory
import jetbrains.gap.resource.metadata.LinkDelegate
import jetbrains.gap.resource.metadata.LinkMetaData
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import kotlin.reflect.KProperty

class TimeReportsGroupingDelegate<T : DatabaseEntity> :
        LinkDelegate<T, TimeReportsGrouping?>(LinkMetaData(factory = ChildResourceFactory())) {
    override fun getValue(thisRef: T, property: KProperty<*>): TimeReportsGrouping? {
        val entity = thisRef.entity
        // Field-based grouping is checked first, so if both groupBy and anotherGroupBy are set,
        // the report reads back as FieldBasedGrouping.
        if (entity.getLink("groupBy") != null || entity.getProperty("groupByPresentation") != null) {
            return XodusDatabase.wrap(FieldBasedGrouping::class.java, entity)
        }
        if (entity.getLink("anotherGroupBy") != null) {
            return XodusDatabase.wrap(WorkItemBasedGrouping::class.java, entity)
        }
        // Null when none of the grouping links or properties are present.
        return null
    }

    override fun setValue(thisRef: T, property: KProperty<*>, value: TimeReportsGrouping?) {
        val entity = thisRef.entity
        // Clearing all three first leaves only one kind of grouping stored, so getValue returns
        // the subtype that was written; a null value leaves the report ungrouped.
        entity.deleteLinks("groupBy")
        entity.deleteLinks("anotherGroupBy")
        entity.deleteProperty("groupByPresentation")
        when (value) {
            is FieldBasedGrouping -> XodusDatabase.wrap(FieldBasedGrouping::class.java, entity).updateFrom(value)
            is WorkItemBasedGrouping -> XodusDatabase.wrap(WorkItemBasedGrouping::class.java, entity).updateFrom(value)
        }
    }
}
