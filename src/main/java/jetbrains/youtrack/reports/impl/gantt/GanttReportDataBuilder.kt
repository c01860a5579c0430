/*
 * Converts a computed Gantt schedule, given as day offsets from the report's start, into report
 * data with real timestamps and minute counts. build reads the optional JSON and turns each task's
 * offsets into dates through a TimestampCalculator built on the workweek settings. It stores each
 * task in result by its id, then walks the aggregation and dependency lists to link tasks found in
 * result and to sum children's remaining effort into their parents. Tasks whose issue was removed
 * are left out, so later links to them see null.
 */
package jetbrains.youtrack.reports.impl.gantt

import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.Issue
import jetbrains.charisma.persistent.link.IssueLinkType
import jetbrains.exodus.entitystore.EntityRemovedInDatabaseException
import jetbrains.youtrack.api.timeTracking.timeTrackingProvider
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.find
import jetbrains.youtrack.gaprest.transientEntityStore
import jetbrains.youtrack.reports.impl.gantt.gap.GanttReportData
import jetbrains.youtrack.reports.impl.gantt.gap.GanttTask
import jetbrains.youtrack.reports.impl.gantt.gap.GanttTaskDependency
import jetbrains.youtrack.timetracking.workTimeSettings

import mu.KLogging

import org.joda.time.DateTimeZone

class GanttReportDataBuilder(val json: GanttReportDataJson? = null, val report: XdGanttReport) {
  /**
   * Filled by build, keyed by task id, and never cleared; its insertion order decides the order of
   * data.tasks.
   */
  val result = mutableMapOf<String, GanttTask>()


  private val workDaysMask = workTimeSettings._worksDaysOfWeek
  private val daysAWeek = timeTrackingProvider.daysAWeek
  private val minutesADay = timeTrackingProvider.minutesPerDay

  companion object : KLogging()

  /**
   * Returns null when no JSON was given.
   */
  fun build(): GanttReportData? {
    json ?: return null

    val data = GanttReportData()

    data.reportStartDate = report.from
    val timestampCalculator = TimestampCalculator(daysAWeek, workDaysMask, data.reportStartDate, DateTimeZone.UTC)

    /**
     * The report end comes from the largest idealEnd and the actual end from the largest end; e.g.
     * with minutesADay 480, an idealEnd of 2.5 gives 1200 minutes.
     */
    if (json.tasks.isNotEmpty()) {
      val maxIdealEndTask = json.tasks.maxByOrNull { it.idealEnd }
      data.reportEndDate = timestampCalculator.calculate((maxIdealEndTask?.idealEnd ?: 0.0))
      data.reportDurationMinutes = (maxIdealEndTask?.idealEnd ?: 0.0).asMinutes()

      val maxEndTask = json.tasks.maxByOrNull { it.end }
      data.reportActualEndDate = timestampCalculator.calculate((maxEndTask?.end ?: 0.0))
      data.reportActualDurationMinutes = (maxEndTask?.end ?: 0.0).asMinutes()
    } else {
      data.reportEndDate = data.reportStartDate
      data.reportActualEndDate = data.reportStartDate
      data.reportDurationMinutes = 0
      data.reportActualDurationMinutes = 0
    }

    for (task in json.tasks) {
      val taskId = task.id

      try {
        val issue: Issue = transientEntityStore.find<Issue>(Issue::class.java, taskId)!!
        val assigneeId = task.assigneeId
        val assignee: User? = if (assigneeId == null) null else transientEntityStore.find(User::class.java, assigneeId)

        val ganttTask = GanttTask(issue, assignee)

        ganttTask.start = timestampCalculator.calculate(task.start, true)

        val ideal_estimation = task.idealEnd - task.idealStart
        // A zero ideal span marks an all-day task, whose estimation ends where it starts instead
        // of being computed.
        val allDayTask = ideal_estimation.isEqual(0.0)

        ganttTask.estimationEnd = if (allDayTask) {
          ganttTask.start
        } else {
          timestampCalculator.calculate(task.start + ideal_estimation)
        }

        ganttTask.resolutionEnd = if (task.start.isEqual(task.end)) {
          ganttTask.start
        } else {
          timestampCalculator.calculate(task.end)
        }

        // A startDate of zero or less means none was set, so the field stays null.
        ganttTask.startDate = if (task.startDate > 0) {
          timestampCalculator.calculate(task.startDate, true)
        } else {
          null
        }

        // The spent-time end is set only for leaf tasks that have a spent time; zero spent time
        // pins it to the start.
        if (task.leaf && task.spentTime != null) {
          ganttTask.spentTimeEnd = if (task.spentTime.isEqual(0.0)) {
            ganttTask.start
          } else {
            timestampCalculator.calculate(task.start + task.spentTime)
          }
        }

        ganttTask.idealStart = timestampCalculator.calculate(task.idealStart, true)
        ganttTask.idealEstimationEnd = if (allDayTask) {
          ganttTask.idealStart
        } else {
          timestampCalculator.calculate(task.idealEnd)
        }
        ganttTask.estimationMinutes = task.estimation.asMinutes()
        if (task.spentTime != null)
          ganttTask.spentTimeMinutes = task.spentTime.asMinutes()
        else ganttTask.spentTimeMinutes = null

        result[taskId] = ganttTask
      } catch (e: EntityRemovedInDatabaseException) {
        logger.info("Issue with id $taskId was removed from database and is not included in Gantt report ${report.entity.toIdString()}")
      }
    }

    val aggregationLink = report.aggregationLink
    /**
     * Each entry maps a child id (key) to its parent id (value); the parent gets the link even
     * when the child is missing from result.
     */
    for (childId in json.aggregations) {
      val parentTask = result[childId.value]
      val childTask = result[childId.key]

      parentTask?.aggregations?.add(GanttTaskDependency(parentTask, childTask,
        aggregationLink?.entity?.let { XodusDatabase.wrap(IssueLinkType::class.java, it) }, report.aggregationLinkDirection))
      if (parentTask != null && childTask != null) {
        val childSpentTime = childTask.spentTimeMinutes ?: 0
        // Only unresolved children whose estimation exceeds their spent time add effort, e.g. 600
        // estimated and 200 spent adds 400 to the parent.
        if (childTask.issue?.resolved == null && childTask.estimationMinutes > childSpentTime) {
          parentTask.remainingEffortMinutes = (parentTask.remainingEffortMinutes ?: 0) + childTask.estimationMinutes - childSpentTime
        }
      }
    }

    val dependencyLink = report.dependencyLink
    /**
     * Keys are target ids and values are lists of source ids; the link is stored on each found
     * source, while the target may be null.
     */
    for (link in json.dependencies) {
      val targetTask = result[link.key]
      for (sourceId in link.value) {
        val sourceTask = result[sourceId]
        if (sourceTask == null) continue
        sourceTask.dependencies?.add(GanttTaskDependency(sourceTask, targetTask,
          dependencyLink?.entity?.let { XodusDatabase.wrap(IssueLinkType::class.java, it) }, report.dependencyLinkDirection))
      }
    }

    /**
     * Tasks are inserted at the front, in result's insertion order.
     */
    data.tasks.addAll(0, result.values.toList())
    return data
  }

  /**
   * Compares within a small absolute tolerance, so tiny rounding differences still count as equal.
   */
  private fun Double.isEqual(another: Double) = Math.abs(this - another) <= 1.0E-10f

  /**
   * Converts day units to whole minutes, rounded to the nearest.
   */
  private fun Double.asMinutes() = Math.round(this * minutesADay).toInt()
}
