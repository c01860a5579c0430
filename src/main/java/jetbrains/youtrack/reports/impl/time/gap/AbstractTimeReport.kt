/*
 * Holds the time-tracking settings that a history-based report adds to its parent: authors, work
 * types, a nullWorkType flag and an optional grouping. updateFrom merges these from another entity
 * after the parent's own fields are updated.
 */
package jetbrains.youtrack.reports.impl.time.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistence.user.User
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.applyCollection
import jetbrains.gap.resource.metadata.boolean
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.youtrack.gaprest.db.helpers.directed_many
import jetbrains.youtrack.reports.impl.gap.ReportData
import jetbrains.youtrack.reports.impl.history.gap.AbstractHistoryReport
import jetbrains.youtrack.reports.impl.time.XdAbstractTimeReport
import jetbrains.youtrack.timetracking.gaprest.WorkItemType

abstract class AbstractTimeReport<T : ReportData> : AbstractHistoryReport<T>() {

    /**
     * GROUP_BY and GROUP_BY_PRESENTATION are the link names that FieldBasedGrouping passes to
     * FilterFieldLink for its field.
     */
    companion object {
        const val GROUP_BY = "groupBy"
        const val GROUP_BY_PRESENTATION = "groupByPresentation"
        const val ANOTHER_GROUP_BY = "anotherGroupBy"
    }

    override val xdEntity: XdAbstractTimeReport<*> by entityDelegate()


    var authors: Collection<User> by directed_many<User>()

    var workTypes: Collection<WorkItemType> by directed_many<WorkItemType>()

    var nullWorkType by boolean()

    var grouping: TimeReportsGrouping? by nullableDelegate(AbstractTimeReportGroupingClosure2)

    override fun updateFrom(that: Entity) {
        // The parent's fields are updated first. Then two single-value closures and two collection
        // closure pairs are applied from that.
        super<AbstractHistoryReport>.updateFrom(that)

        apply(that, AbstractTimeReportUpdateFromClosure)
        apply(that, AbstractTimeReportUpdateFromClosure2)
        applyCollection(that, AbstractTimeReportUpdateFromClosure3, AbstractTimeReportUpdateFromClosure4)
        applyCollection(that, AbstractTimeReportUpdateFromClosure5, AbstractTimeReportUpdateFromClosure6)
    }
}
