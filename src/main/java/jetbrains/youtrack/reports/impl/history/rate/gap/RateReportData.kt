/*
 * Wraps RateReportDataJson for the REST layer, deriving a DataRange and one group per timestamp.
 * The raw JSON is marked JsonIgnore, so it is kept out of serialization.
 */
package jetbrains.youtrack.reports.impl.history.rate.gap

import com.fasterxml.jackson.annotation.JsonIgnore

import jetbrains.youtrack.reports.impl.gap.ReportData
import jetbrains.youtrack.reports.impl.history.rate.RateReportDataJson

open class RateReportData(
        @JsonIgnore
        private val _data: RateReportDataJson? = null
) : ReportData() {
    override val id: String
        get() = "rateData"

    open val range: DataRange
        get() = DataRange(data.from, data.to)

    open val groups: List<RateReportGroup>
        get() = data.let {
            // Pairs each timestamp with the same index in both series: index 2 gives a group of
            // timestamps[2], positiveSeries[2] and negativeSeries[2].
            it.timestamps.mapIndexed { index, timestamp ->
                RateReportGroup(timestamp, it.positiveSeries[index], it.negativeSeries[index])
            }
        }

    @get:JsonIgnore
    private val data: RateReportDataJson
        get() = _data ?: throw NullPointerException("Not initialized with json data")
}
