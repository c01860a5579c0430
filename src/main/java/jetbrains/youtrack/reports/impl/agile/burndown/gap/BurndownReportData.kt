/*
 * Adapts burndown JSON and its owning report into a serializable resource. Each public property
 * reads on demand through the private data or report accessors, which throw when the matching
 * constructor argument was null. Point lists come from the JSON object's own convert, and the axis
 * type comes from the report entity's original estimation prototype.
 */
package jetbrains.youtrack.reports.impl.agile.burndown.gap

import com.fasterxml.jackson.annotation.JsonIgnore

import jetbrains.charisma.customfields.rest.CustomField
import jetbrains.youtrack.timetracking.periodFieldType
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.reports.impl.agile.burndown.BurndownReportDataJson
import jetbrains.youtrack.reports.impl.gap.ReportData

public open class BurndownReportData(
        @JsonIgnore private val _data: BurndownReportDataJson? = null,
        @JsonIgnore private val _report: AbstractBurndownReport? = null
) : ReportData() {

    public override val id: String get() = "burndownReportData"

    public open val xlabel: String get() = data.xlabel

    public open val ylabel: String get() = data.ylabel

    /**
     * A null prototype gives no axis type, a period-typed prototype gives AxisPeriodType, and any
     * other prototype gives an AxisType named after its custom field type.
     */
    public open val yaxisType: AxisType? get() {
        val prototype = report.xdEntity.originalEstimationPrototype ?: return null
        if (prototype.`type` == periodFieldType) {
            return AxisPeriodType()
        }
        return AxisType(XodusDatabase.wrap(CustomField::class.java, prototype.entity).customFieldType.name)
    }

    public open val ideal: List<BurndownPoint> get() = convert(data.ideal, data)

    public open val remainingEstimation: List<BurndownPoint> get() = convert(data.remain, data)

    /**
     * Spent time is optional, so a null list passes through as null instead of becoming an empty
     * list.
     */
    public open val cumulativeSpentTime: List<BurndownPoint>? get() {
        val spent = data.spent ?: return null
        return convert(spent, data)
    }

    public open val sprintFinish: String get() = data.convert(data.dueDate)

    public open val remainingEffortPresentation: String get() {
        return data.getRemainingEffortPresentation(report.xdEntity.originalEstimationPrototype)
    }

    private val data: BurndownReportDataJson @JsonIgnore get() {
        return _data ?: throw NullPointerException("Not initialized with json data")
    }

    private val report: AbstractBurndownReport @JsonIgnore get() {
        return _report ?: throw NullPointerException("Not initialized with report")
    }

    /**
     * In each converted pair, first becomes the point's time and second becomes its value.
     */
    private fun convert(values: List<Double>, data: BurndownReportDataJson): List<BurndownPoint> {
        return data.convert(values).map { BurndownPoint(it.first, it.second) }
    }
}
