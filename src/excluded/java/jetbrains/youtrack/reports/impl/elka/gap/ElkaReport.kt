/*
 * Exposes an Elka report as a REST resource backed by an XdElkaReport entity, with its range,
 * series, default group, project groups and projects bound through link delegates. Reading data
 * fetches stored JSON from the reports service and wraps it in ElkaReportData. updateFrom copies
 * fields from another entity in a fixed order, and it reconciles child groups by finding or
 * creating each one.
 */
package jetbrains.youtrack.reports.impl.elka.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.Project
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.applyCollection
import jetbrains.gap.resource.metadata.LinkMetaData
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.youtrack.gaprest.db.helpers.BidirWrapper
import jetbrains.youtrack.gaprest.db.helpers.bidir_many
import jetbrains.youtrack.gaprest.db.helpers.directed_collection
import jetbrains.youtrack.gaprest.db.helpers.directed_many
import jetbrains.youtrack.gaprest.db.resource.ChildLinkResourceFactory
import jetbrains.youtrack.gaprest.db.util.findOrCreate
import jetbrains.youtrack.reports.reportsService
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.elka.ElkaReportDataJson
import jetbrains.youtrack.reports.impl.elka.XdElkaReport
import jetbrains.youtrack.reports.impl.gap.Report
import jetbrains.youtrack.reports.impl.gap.ranges.AbstractTimeRange
import kotlinx.dnq.toXd

open class ElkaReport : Report<ElkaReportData>() {
    override val xdEntity by entityDelegate<XdElkaReport>()
    var range: AbstractTimeRange? by nullableDelegate(ElkaReportRangeClosure2)
    var series: Collection<ElkaSeriesSettings> by directed_many(ElkaSeriesSettings::class.java).by("serieses")
    var defaultGroup: ElkaDefaultGroupSettings? by nullableDelegate(
            ElkaReportDefaultGroupClosure2.name.let { name ->
                { BidirWrapper(ElkaDefaultGroupSettings::class.java, name, LinkMetaData(null, ChildLinkResourceFactory())) }
            })
    var projectGroups: Collection<ElkaProjectGroupSettings> by bidir_many(
            ElkaProjectGroupSettings::class.java, ElkaReportProjectGroupsClosure2)

    /**
     * Projects are read through SortedProjectsIterable, so they are listed in the order the report
     * stores rather than in the link's own order.
     */
    override var projects: Collection<Project>
            by directed_collection(Project::class.java) { source: ElkaReport, name: String, entityType: Class<out Project> ->
        SortedProjectsIterable(source, name, entityType)
    }

    override val data: ElkaReportData? get() {
        // When no data is stored, the result is null rather than an empty wrapper. Stored data of
        // any other type fails the cast.
        return (reportsService.tryGetData(entity.toXd<XdReport<*>>()) as ElkaReportDataJson?)
                ?.let { ElkaReportData(it) }

    }

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        this.apply(that, ElkaReportUpdateFromClosure, ElkaReportUpdateFromClosure2)
        this.applyCollection(that, ElkaReportUpdateFromClosure3, ElkaReportUpdateFromClosure4)
        // The incoming default group is matched to an existing child or created, so it does not
        // replace the child directly. A null incoming group yields null.
        this.apply(that, ElkaReportUpdateFromClosure5) {
            it.defaultGroup?.let { group -> findOrCreate(group, ElkaReportUpdateFromClosure6x1(this@ElkaReport)) }
        }
        this.applyCollection(that, ElkaReportUpdateFromClosure7) {
            val result = it.projectGroups.map { group ->
                findOrCreate(group, ElkaReportUpdateFromResultClosure8x1x1(this@ElkaReport))
            }
            // groups that are no longer present are removed
            this@ElkaReport.projectGroups.forEach { group ->
                if (!result.contains(group)) {
                    // Deletion happens before result is returned, so any current group missing
                    // from the incoming list is removed. With an empty incoming list, every
                    // current group is deleted.
                    group.delete()
                }
            }
            result
        }
    }
}
