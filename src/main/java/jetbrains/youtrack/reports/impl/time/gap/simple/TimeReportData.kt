/*
 * Presents a time report data view as the root of the serialized report: totals, groups,
 * per-work-type durations and field names. Every getter reads through a view that must be supplied
 * at construction.
 */
package jetbrains.youtrack.reports.impl.time.gap.simple

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.youtrack.reports.impl.DurationValuePresentation
import jetbrains.youtrack.reports.impl.gap.ReportData
import jetbrains.youtrack.reports.impl.time.simple.TimeReportDataView

open class TimeReportData(private val _data: TimeReportDataView? = null) : ReportData() {

  override val id get() = "time_data"

  fun getLine() = data.lineFactoryId

  open fun getEstimation() = DurationValuePresentation(data.estimation)

  open fun getDuration() = DurationValuePresentation(data.spentTime)

  open fun getTotalDuration() = DurationValuePresentation(data.totalSpentTime)

  /**
   * Each group also receives the whole report view, so it can list every work type of the report.
   */
  open fun getGroups() : List<TimeReportGroup> = data.groups.map { TimeReportGroup(it, data)}

  open fun getTypeDurations() : List<WorkTypeDuration> =
    data.typeDurations.map { WorkTypeDuration(workType = it.key, minutes = it.value) }

  open fun getFieldNames(): List<String> = data.fieldNames

  /**
   * Hidden from JSON, and throws NullPointerException when the instance was built without a view,
   * as with the no-argument default.
   */
  @get:JsonIgnore
  private val data : TimeReportDataView
    get() = _data ?: throw NullPointerException("Not initialized with view data")
}
