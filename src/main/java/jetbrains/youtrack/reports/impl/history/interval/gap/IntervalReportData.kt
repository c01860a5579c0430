/*
 * Wraps interval report JSON and exposes it as per-timestamp groups for serialization.
 */
package jetbrains.youtrack.reports.impl.history.interval.gap

import com.fasterxml.jackson.annotation.JsonIgnore

import jetbrains.youtrack.reports.impl.gap.ReportData
import jetbrains.youtrack.reports.impl.history.interval.IntervalReportDataJson

class IntervalReportData(private val _data: IntervalReportDataJson? = null) : ReportData() {
    override val id: String = "intervalReportData"

    /**
     * Rebuilt on each access by index: with three timestamps, group 1 takes maxs[1], avgs[1] and
     * so on; any shorter array throws out of bounds.
     */
    val groups: List<IntervalDataGroup>
        get() = data.timestamps.mapIndexed { i, timestamp ->
            IntervalDataGroup(
                    timestamp,
                    data.maxs[i],
                    data.avgs[i],
                    data.mins[i],
                    data.mmxs[i],
                    data.mvgs[i],
                    data.positive[i],
                    data.negative[i]
            )
        }

    /**
     * Hidden from JSON output; throws when built without json.
     */
    @get:JsonIgnore
    private val data: IntervalReportDataJson
        get() = _data ?: throw NullPointerException("Not initialized with json data")
}
