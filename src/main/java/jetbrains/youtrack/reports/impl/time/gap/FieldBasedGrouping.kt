/*
 * A time-report grouping keyed by a filter field, whose id is that field's id. updateFrom resolves
 * the other grouping's field through find() only when that grouping provides it.
 */
package jetbrains.youtrack.reports.impl.time.gap

import jetbrains.charisma.keyword.FilterField
import jetbrains.charisma.keyword.FilterFieldLink
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.metadata.delegate
import jetbrains.youtrack.reports.impl.time.gap.AbstractTimeReport.Companion.GROUP_BY
import jetbrains.youtrack.reports.impl.time.gap.AbstractTimeReport.Companion.GROUP_BY_PRESENTATION

open class FieldBasedGrouping : TimeReportsGrouping() {
    override val id: String get() {
        return this.field.id
    }

    var field: FilterField by delegate {
        FilterFieldLink(GROUP_BY_PRESENTATION, GROUP_BY)
    }

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)

        // The cast throws ClassCastException if that is any other kind of grouping.
        that as FieldBasedGrouping
        if (that.provides(FieldBasedGroupingUpdateFromClosure)) {
            field = that.field.find()
        }
    }
}
