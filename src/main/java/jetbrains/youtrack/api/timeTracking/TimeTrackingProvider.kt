/*
 * Declares the time-tracking operations other code calls: per-project enablement and write-access
 * checks, conversion between minutes, text and Joda Period values, work-day tests, and issue
 * queries by underestimation. Implementations are reached through the timeTrackingProvider bean
 * accessor.
 */
package jetbrains.youtrack.api.timeTracking

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.commands.ICommandExecutor
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.parser.api.IPredicate
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Period

interface TimeTrackingProvider {

  val daysAWeek: Int
  val minutesPerDay: Int
  val lastWorkingDay: DateTime

  fun isTimeTrackingEnabled(project: XdProject): Boolean
  fun isTimeTrackingWriteAccessible(project: XdProject): Boolean

  /**
   * Nullable result, so callers must handle a project that has no such entity.
   */
  fun getTimeTrackingSpentTime(project: XdProject): Entity?

  fun getRelatedProjects(): XdQuery<XdProject>

  fun getPeriod(minutes: Int): Period

  /**
   * Takes the day as a Long together with a DateTimeZone, so the caller chooses which zone the day
   * is judged in.
   */
  fun isWorkDay(day: Long, zone: DateTimeZone): Boolean

  fun parse(value: String): Period

  fun getMinutes(period: Period): Int

  fun isPeriodField(prototype: Entity): Boolean

  fun isTimeTrackingSpentTime(project: XdProject, prototype: Entity): Boolean

  fun isTimeTrackingRelated(field: IField): Boolean

  /**
   * The type argument may be null.
   */
  fun createWorkItemCommandExecutor(type: XdEntity?,
                                    date: Long,
                                    duration: Int,
                                    description: String?): ICommandExecutor

  fun createWorkTypeFieldValuePredicate(context: IContext): IPredicate

  /**
   * May return null instead of a query, so callers must check before using the result.
   */
  fun filterIssuesWithUnderestimation(context: IContext, me: XdUser): XdQuery<XdIssue>?

  fun hasUnderestimation(issue: XdIssue, me: XdUser): Boolean

  fun sortByUnderestimation(issues: XdQuery<XdIssue>, asc: Boolean): XdQuery<XdIssue>
}
