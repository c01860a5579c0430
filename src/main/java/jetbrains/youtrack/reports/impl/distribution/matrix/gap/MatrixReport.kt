/*
 * Exposes a matrix report as a resource whose axes, sort orders, aggregation policy, date
 * groupings and presentation are delegated properties backed by the report entity. Computed data
 * is fetched from the reports service on each read and wrapped in MatrixReportData. updateFrom
 * copies another report into this one. Simple properties go first, through closures. The nested
 * axes and the aggregation policy follow: each is saved as a new entity when absent here, or
 * updated in place when present.
 */
package jetbrains.youtrack.reports.impl.distribution.matrix.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.delegate
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.util.save
import jetbrains.youtrack.reports.reportsService
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.distribution.matrix.MatrixReportDataJson
import jetbrains.youtrack.reports.impl.distribution.matrix.XdMatrixReport
import jetbrains.youtrack.reports.impl.gap.Report
import jetbrains.youtrack.reports.impl.gap.ReportAggregationPolicy
import jetbrains.youtrack.reports.impl.gap.ReportAxis
import jetbrains.youtrack.reports.impl.gap.axisSortOrderDelegate

import kotlinx.dnq.toXd

@Suppress("UNCHECKED_CAST")
open class MatrixReport : Report<MatrixReportData>() {
    override val xdEntity: XdMatrixReport by entityDelegate()

    private val xaxisDelegate = directed(ReportAxis::class.java).by("xReportAxis")
    private val yaxisDelegate = directed(ReportAxis::class.java).by("yReportAxis")

    private val xsortOrderDelegate = delegate { this.axisSortOrderDelegate("xSortOrder") }
    private val ysortOrderDelegate = delegate { this.axisSortOrderDelegate("ySortOrder") }

    private val aggregationPolicyDelegate = directed(ReportAggregationPolicy::class.java)

    private val xgroupingDelegate = nullableDelegate<_, _, DateGroupingOption?> { this.dateGroupingOptionDelegate("xGrouping") }
    private val ygroupingDelegate = nullableDelegate<_, _, DateGroupingOption?> { this.dateGroupingOptionDelegate("yGrouping") }

    var xaxis by xaxisDelegate
    var yaxis by yaxisDelegate

    var xsortOrder by xsortOrderDelegate
    var ysortOrder by ysortOrderDelegate

    var aggregationPolicy by aggregationPolicyDelegate

    var xgrouping by xgroupingDelegate
    var ygrouping by ygroupingDelegate

    /**
     * The data is fetched again on every access. It is null when the service returns no data, and
     * the cast throws if the service returns data of another type.
     */
    override val data get() = reportsService.tryGetData(entity.toXd<XdReport<*>>()).let { it as MatrixReportDataJson? }?.let { MatrixReportData(it, this) }

    private val presentationDelegate = delegate(MatrixReportPresentationClosure2)
    var presentation by presentationDelegate

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        // Each simple-property closure is applied in turn through apply before the nested entities
        // are handled.
        arrayListOf(
                MatrixReportUpdateFromSimplePropertiesClosure,
                MatrixReportUpdateFromSimplePropertiesClosure2,
                MatrixReportUpdateFromSimplePropertiesClosure3,
                MatrixReportUpdateFromSimplePropertiesClosure4,
                MatrixReportUpdateFromSimplePropertiesClosure5
        ).forEach { this.apply(that, it) }

        if (that.provides(MatrixReportUpdateFromClosure2)) {
            // The cast and !! require that a report providing this closure is a MatrixReport with
            // a non-null x axis; otherwise this line throws.
            val axis = (that as MatrixReport).xaxis!!
            if (xaxis == null) {
                // With no axis yet, the incoming axis is saved as a new entity and linked here; an
                // existing axis keeps its identity and takes the incoming values.
                xaxis = axis.save()
            } else {
                (xaxis!!).updateFrom(axis)
            }
        }

        if (that.provides(MatrixReportUpdateFromClosure3)) {
            // The same precondition as the x axis applies: that must be a MatrixReport with a
            // non-null y axis.
            val axis = (that as MatrixReport).yaxis!!
            if (yaxis == null) {
                yaxis = axis.save()
            } else {
                (yaxis!!).updateFrom(axis)
            }
        }

        if (that.provides(MatrixReportUpdateFromClosure4)) {
            val thatReport = that as MatrixReport
            val thatPolicy = thatReport.aggregationPolicy
            // Only the policy's entity is deleted here, and nothing is linked in its place.
            if (thatPolicy == null) {
                // the other report has no policy: drop our own one
                aggregationPolicy?.xdEntity?.delete()
            } else {
                if (aggregationPolicy == null) {
                    // Like the axes, a missing policy is saved from the incoming one, while an
                    // existing policy is updated in place.
                    aggregationPolicy = thatPolicy.save()
                } else {
                    (aggregationPolicy!!).updateFrom(thatPolicy)
                }
            }
        }
    }
}
