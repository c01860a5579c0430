/*
 * Turns the stored JSON of a calculated cumulative flow into the shape the REST API serializes.
 * Every getter except id reads the wrapped json when it is called, so on an instance built without
 * json those getters throw.
 */
package jetbrains.youtrack.reports.impl.agile.cumulative.gap

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.charisma.persistence.customfields.FieldStyle
import jetbrains.youtrack.reports.impl.agile.cumulative.CumulativeFlowReportDataJson
import jetbrains.youtrack.reports.impl.gap.ReportData
import jetbrains.youtrack.reports.impl.toValuePresentation

/**
 * The calculated cumulative flow: one sample a day with the count of each column (series), in the
 * order of the names and colors.
 */
open class CumulativeFlowReportData(@JsonIgnore private val _data: CumulativeFlowReportDataJson? = null) : ReportData() {
    override val id: String get() = "cumulativeFlowReportData"

    open val xlabel: String get() = data.xlabel

    open val ylabel: String get() = data.ylabel

    open val names: List<String> get() = data.columnNames

    /**
     * Each palette entry becomes a FieldStyle built from its index, in the same order as names.
     */
    open val colors: List<FieldStyle> get() = data.columnColors.map { FieldStyle(it.index) }

    /**
     * Each value becomes a presentation of the report's value type, so counts and sums of an
     * aggregated field are shown alike.
     */
    open val sample: List<CumulativeFlowDateDistribution>
        get() = data.convert(data.samples).map { (date, values) ->
            CumulativeFlowDateDistribution(date, values.map { it.toValuePresentation(data.valueType) })
        }

    /**
     * Kept out of the serialized output by JsonIgnore.
     */
    private val data: CumulativeFlowReportDataJson @JsonIgnore get() {
        return _data ?: throw NullPointerException("Not initialized with json data")
    }
}
