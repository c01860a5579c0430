/*
 * Wraps one group of a time report view for serialization. It hands the report-wide view down to
 * its lines, so groups and lines list durations per work type in the same way.
 */
package jetbrains.youtrack.reports.impl.time.gap.simple

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.reports.impl.DurationValuePresentation
import jetbrains.youtrack.reports.impl.time.gap.GroupMetaData
import jetbrains.youtrack.reports.impl.time.simple.TimeReportDataView
import jetbrains.youtrack.reports.impl.time.simple.TimeReportGroupView

open class TimeReportGroup(
  private val _group : TimeReportGroupView? = null,
  private val data : TimeReportDataView? = null) : Entity() {

  override fun canAccess() = true

  @get:JsonIgnore
  private val group : TimeReportGroupView
    get()  = _group ?: throw NullPointerException("Not initialized with group data")

  override val id get() = group.name

  fun getName() = group.name

  open fun getMeta() : GroupMetaData = group.meta

  open fun getEstimation() = DurationValuePresentation(group.estimation)

  open fun getTotalDuration() = DurationValuePresentation(group.totalDuration)

  open fun getDuration() = DurationValuePresentation(group.duration)

  /**
   * Lists every work type of the whole report, not only this group's, and uses 0 where the group
   * has none. For example, report {Dev:120, Test:30} with group {Dev:60} gives Dev 60 and Test 0.
   * With no report view the list is empty.
   */
  open fun getTypeDurations() : List<WorkTypeDuration> {
    val allWorkTypes = data?.typeDurations ?: mapOf()

    return allWorkTypes.map { WorkTypeDuration(workType = it.key, minutes = group.typeDurations.get(it.key) ?: 0) }
  }


  open fun getLines() = group.lines.map { TimeReportLine(it, data) }

}
