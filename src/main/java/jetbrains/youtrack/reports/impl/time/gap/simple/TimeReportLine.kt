/*
 * Wraps one line of a time report group for serialization. Every getter reads the line view, which
 * throws NullPointerException when none was supplied.
 */
package jetbrains.youtrack.reports.impl.time.gap.simple

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.reports.impl.DurationValuePresentation
import jetbrains.youtrack.reports.impl.time.LoggedWorkItem
import jetbrains.youtrack.reports.impl.time.simple.TimeReportDataView
import jetbrains.youtrack.reports.impl.time.simple.TimeReportLineView

open class TimeReportLine(
  private val _line : TimeReportLineView? = null,
  private val data : TimeReportDataView? = null
): Entity() {

  override fun canAccess() = true

  /**
   * Joins the group and line names, so group "Backend" and line "Alice" give "Backend-Alice".
   */
  override val id get() = "${line.groupName}-${line.name}"

  fun getName() = line.name

  open fun getDescription() = line.description

  open fun getDuration() = DurationValuePresentation(line.duration)

  open fun getEstimation() = DurationValuePresentation(line.estimation)

  open fun getGroupName() = line.groupName

  open fun getIssueId() = line.issueId

  open fun getTotalDuration() : DurationValuePresentation? = DurationValuePresentation(line.totalDuration)

  open fun getUserVisibleName() = line.userVisibleName

  open fun getUserAvatarUrl() = line.userAvatarUrl

  open fun getUserId() = line.userId

  /**
   * Reads only the first logged item, so a line with no logged items throws NoSuchElementException
   * here and in `getDate`.
   */
  open fun getComment() = line.loggedItems.first().description

  open fun getDate() = line.loggedItems.first().date

  open fun getFieldValues() = line.fieldValues

  /**
   * Follows the same rule as the group: one entry per report-wide work type, with 0 for types this
   * line has no time in.
   */
  open fun getTypeDurations() : List<WorkTypeDuration> {
    val allWorkTypes = data?.typeDurations ?: mapOf()

    return allWorkTypes.map { WorkTypeDuration(workType = it.key, minutes = line.typeDurations.get(it.key) ?: 0) }
  }


  @get:JsonIgnore
  private val line : TimeReportLineView
    get()  = _line ?: throw NullPointerException("Not initialized with line data")
}
