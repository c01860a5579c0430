/*
 * Average-age interval report: binds a custom field and bundle values to the stored entity, copies
 * both on update, and builds chart data through the reports service.
 */
package jetbrains.youtrack.reports.impl.history.interval.gap

import jetbrains.charisma.customfields.complex.common.BundleElement
import jetbrains.charisma.customfields.rest.CustomField
import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.applyCollection
import jetbrains.gap.resource.metadata.delegate
import jetbrains.youtrack.gaprest.db.util.applyLink
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.reports.reportsService
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.gap.Report
import jetbrains.youtrack.reports.impl.history.interval.IntervalReportDataJson
import jetbrains.youtrack.reports.impl.history.interval.XdAverageAgeReport

open class AverageAgeReport : AbstractIntervalReport() {
    override val xdEntity: XdAverageAgeReport by entityDelegate()

    /**
     * Stored under the entity link named customFieldPrototype.
     */
    var customField: CustomField? by directed(CustomField::class.java).by("customFieldPrototype")
    /**
     * Backed by the entity's states link through the shared values delegate factory.
     */
    var values: MutableCollection<BundleElement> by delegate(Report.valuesDelegateFactory).by("states")

    /**
     * A null result from tryGetData gives null data rather than an empty report.
     */
    override val data: IntervalReportData? get() {
        val json = reportsService.tryGetData(xdEntity as XdReport<*>) as IntervalReportDataJson?
        return json?.let { IntervalReportData(it) }
    }

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        applyLink(that, AverageAgeReport::customField)
        // Values are merged after the inherited fields and the custom field.
        applyCollection(that, AverageAgeReport::values, AverageAgeReportUpdateFromClosure3)
    }
}
