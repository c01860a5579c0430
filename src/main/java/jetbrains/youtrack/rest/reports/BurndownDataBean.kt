/*
 * Builds the "burndown" XML payload from a burndown report and its computed data. The init block
 * copies the labels and uses convert to turn the ideal, remaining and spent series into
 * BurndownPoint lists. The y-axis type comes from the report's original estimation field.
 */
package jetbrains.youtrack.rest.reports

import java.util.TimeZone

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.timetracking.periodFieldType
import jetbrains.youtrack.reports.impl.agile.burndown.BurndownReportDataJson
import jetbrains.youtrack.reports.impl.agile.burndown.XdBurndownReport

@XmlRootElement(name = "burndown")
@XmlType(name = "BurndownDataBean")
class BurndownDataBean(private val report: XdBurndownReport, data: BurndownReportDataJson) : ReportDataBean(report) {
    @XmlElement(name = "xlabel")
    val xlabel: String

    @XmlElement(name = "ylabel")
    val ylabel: String

    /**
     * This runs before the init block, because initializers run in declaration order, and it reads
     * only the report.
     */
    @XmlElement(name = "yaxisType")
    val yaxisType = getAxisTypeBean()

    @XmlElement(name = "idealBurndown")
    val idealBurndown: List<BurndownPoint>

    @XmlElement(name = "remainingEstimation")
    val remainingEstimation: List<BurndownPoint>

    @XmlElement(name = "cumulativeSpentTime")
    val cumulativeSpentTime: List<BurndownPoint>

    @XmlElement(name = "sprintFinish")
    val sprintFinish: String

    @XmlElement(name = "timezone")
    val timezone: TimeZone

    @XmlElement(name = "remainingEffortPresentation")
    val remainingEffortPresentation: String

    @XmlElement(name = "lastCalculatedDate")
    val lastCalculatedDate: Long?


    init {
        this.xlabel = data.xlabel
        this.ylabel = data.ylabel
        this.idealBurndown = convert(data.ideal, data)
        this.remainingEstimation = convert(data.remain, data)
        // The spent series may be null; it then becomes an empty list instead of being left out.
        this.cumulativeSpentTime = data.spent?.let { convert(it, data) } ?: emptyList()
        this.sprintFinish = data.convert(data.dueDate)
        this.timezone = data.findZone().toTimeZone()
        this.remainingEffortPresentation = data.getRemainingEffortPresentation(report.originalEstimationPrototype)
        this.lastCalculatedDate = report.lastCalculated
    }

    /**
     * Returns null when the report has no original estimation field, an AxisPeriodTypeBean for
     * period fields, and otherwise a plain AxisTypeBean with the field's type name.
     */
    private fun getAxisTypeBean(): AxisTypeBean? {
        val xdCustomFieldPrototype = report.originalEstimationPrototype ?: return null
        return if (xdCustomFieldPrototype.type == periodFieldType) AxisPeriodTypeBean() else AxisTypeBean(xdCustomFieldPrototype.typeName)
    }

    /**
     * Each converted pair becomes a point whose time is the first element and whose value is the
     * second as a Double.
     */
    private fun convert(data: List<Double>, reportData: BurndownReportDataJson): List<BurndownPoint> = reportData.convert(data).map {
        BurndownPoint(it.first, it.second.toDouble())
    }
}
