/*
 * A single date swimlane, made of a settings owner, an id, a display name and an inclusive [start,
 * end] range in epoch milliseconds. It narrows an issue query to issues whose filter field falls
 * in that range. Two swimlanes are equal when their ids match, whatever their range or name.
 */
package jetbrains.youtrack.agile.persistence.swimlane

import jetbrains.charisma.parser.dateFieldService
import jetbrains.charisma.parser.date.RangeDatePeriod
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.persistent.issue.XdIssue

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.intersect

open class DateAttributeValue(
  val settings: XdAttributeBasedSwimlaneSettings,
  val id: Long,
  val name: String,
  val start: Long,
  val end: Long) {

  /**
   * Intersects with the issues the field's range filter selects; if the filter returns null, the
   * result is an empty issue query.
   */
  fun filterIssues(issues: XdQuery<XdIssue>): XdQuery<XdIssue> {
    return settings
                    .filterField
                    .filter(
                      dateFieldService.createDatePeriodFieldValue(RangeDatePeriod(start, end)),
                      Context(),
                      xdLoggedInUser
                    )
             ?.let { issues intersect it } ?: XdIssue.emptyQuery()
  }


  override fun equals(other: Any?) : Boolean {
    if (other !is DateAttributeValue) {
      return false
    }
    return other.id == id
  }

  /**
   * Truncates the Long id to Int; this stays consistent with `equals` because equal ids always
   * give equal hashes.
   */
  override fun hashCode(): Int {
    return id.toInt()
  }

  /**
   * Gives the swimlane's start if it begins in the future, and otherwise its end. For example, the
   * "today" swimlane gives the last millisecond of today.
   */
  val value: Long get() {
    val currentTime = System.currentTimeMillis()
    if (start > currentTime) {
      return start
    }
    return end
  }
}
