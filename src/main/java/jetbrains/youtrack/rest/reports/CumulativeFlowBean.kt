/*
 * Builds the "cumulativeFlow" XML payload from a cumulative flow report's computed data. The init
 * block copies the axis labels and column names, reduces the column colors to indexes and turns
 * each converted sample into a CumulativeFlowDateDistribution. It also stores the data's timezone.
 */
package jetbrains.youtrack.rest.reports

import java.util.TimeZone

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.reports.impl.agile.cumulative.CumulativeFlowReportDataJson
import jetbrains.youtrack.reports.impl.agile.cumulative.XdCumulativeFlowReport

@XmlRootElement(name = "cumulativeFlow")
@XmlType(name = "CumulativeFlowBean")
class CumulativeFlowBean(report: XdCumulativeFlowReport,  data: CumulativeFlowReportDataJson) : ReportDataBean(report) {
    @XmlElement(name = "xlabel")
    val xlabel: String

    @XmlElement(name = "ylabel")
    val ylabel: String

    @XmlElement(name = "name")
    val name: List<String>

    @XmlElement(name = "color")
    val color: List<Int>

    @XmlElement(name = "sample")
    val sample: List<CumulativeFlowDateDistribution>

    @XmlElement(name = "timezone")
    val timezone: TimeZone

    init {
        this.xlabel = data.xlabel
        this.ylabel = data.ylabel
        this.name = data.columnNames
        // Each column color is sent as its numeric index, not as the color object.
        this.color = data.columnColors.map { it.index }
        // Each converted pair gives a date label and that date's values.
        this.sample = data.convert(data.samples).map {
            CumulativeFlowDateDistribution(it.first, it.second)
        }
        this.timezone = data.findZone().toTimeZone()
    }
}
