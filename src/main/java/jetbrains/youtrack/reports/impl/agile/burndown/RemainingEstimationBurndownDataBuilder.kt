/*
 * Computes a sprint's actual burndown from remaining-estimation data. It starts from each issue's
 * present state and walks its resolution, estimation and add events backwards in time. Each event
 * rolls a per-issue snapshot back to its earlier value and returns a progress amount, which is
 * added to that day's bucket in data when the event falls within from..till. After the walk the
 * snapshots show the sprint at from, which is what getOverriddenInitialRemain uses.
 */
package jetbrains.youtrack.reports.impl.agile.burndown

import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.persistent.XdIssueEvent
import jetbrains.youtrack.event.rollback.getEventDebugInfo
import jetbrains.youtrack.reports.ReportCalculationMonitor
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.iterator
import kotlinx.dnq.query.or
import kotlinx.dnq.query.size
import kotlinx.dnq.util.getDBName
import mu.KLogging

class RemainingEstimationBurndownDataBuilder(report: XdBurndownReport, period: DatePeriod, now: Long) :
    EstimationBurndownDataBuilder(report, period, now) {

  /**
   * Both prototypes must be set on the report, or the !! throws during construction.
   */
  private val originalEstimationGetter = EstimationValueGetter(report.originalEstimationPrototype!!)
  private val remainingEstimationGetter = EstimationValueGetter(report.remainingEstimationPrototype!!)

  /**
   * Stays null until calculateRealBurndown finishes, so getOverriddenInitialRemain returns null
   * before then.
   */
  private var originalEstimationOfResolvedIssuesAtStart: Double? = null

  private val linkToIssueTarget: String by lazy(RemainingEstimationBurndownDataBuilderLinkToIssueTargetClosure2)

  override fun calculateRealBurndown(monitor: ReportCalculationMonitor) {
    val snapshots = HashMap<XdIssue, IssueSnapshot>()
    val issues = report.issues
    issues.asSequence().forEach { issue ->
      val created = issue.created
      val originalEstimation = originalEstimationGetter.fieldValueGetter(issue)
      val remainingEstimation = remainingEstimationGetter.fieldValueGetter(issue)
      val resolved = issue.resolved != null

      // Snapshots start from current field values and are rolled back event by event below.
      snapshots[issue] = IssueSnapshot(created, resolved, originalEstimation, remainingEstimation)
      sprintTotalEstimation += getOriginalEstimation(issue)
    }

    val resolvedMemberName = RemainingEstimationBurndownDataBuilderCalculateRealBurndownResolvedMemberNameClosure.getDBName()
    val estimationMemberName = remainingEstimationGetter.eventMemberName

    val issueEvents = issues.queryEvents(
        (RemainingEstimationBurndownDataBuilderCalculateRealBurndownNodeClosure eq resolvedMemberName)
            .or(RemainingEstimationBurndownDataBuilderCalculateRealBurndownNodeClosure2 eq estimationMemberName)
            .or(RemainingEstimationBurndownDataBuilderCalculateRealBurndownNodeClosure3 eq XdEventType.ADD))

    val size = issueEvents.size()
    var step = 0
    val interval = from..till
    val addProcessed = HashSet<XdIssue>()

    for (event in issueEvents) {
      // Stopping at the first event before from only covers the whole interval when events arrive
      // newest first.
      if (event.timestamp < from) {
        logger.trace { "Do not consider all events earlier than $from, including: ${event.getEventDebugInfo()}" }
        break
      }

      val issue = event.issue

      val snapshot = snapshots[issue]
      if (snapshot == null) {
        logger.warn(RemainingEstimationBurndownDataBuilderCalculateRealBurndownClosure3(event))
        continue
      }

      val eventProgress: Double? =
          if (event.memberName == estimationMemberName) {
            unwindEstimationToProgress(event, snapshot)
          } else if (event.memberName == resolvedMemberName) {
            unwindResolutionToProgress(event, snapshot)
          } else if (report.isAddEvent(event) && addProcessed.add(issue)) {
            unwindCreationToProgress(event, snapshot)
          } else {
            null
          }

      if (eventProgress != null && event.timestamp in interval) {
        // Days that have no bucket in data are skipped.
        data[toDayStart(event.timestamp)]?.run {
          progress += eventProgress
        }
      }
      // Integer percentage: with 8 events, the third step gives 100*3/8 = 37. The loop body never
      // runs when size is zero.
      step++
      monitor.progress = 100 * step / size
    }
    // Snapshots now hold resolution as of from, so this sums the current original estimations of
    // issues created before from and already resolved then.
    originalEstimationOfResolvedIssuesAtStart = snapshots
        .values
        .asSequence()
        .filter { it.resolution && it.created < from }
        .fold(0.0) { acc, snapshot -> acc + snapshot.originalEstimation }

    monitor.progress = 100
  }

  override fun getOverriddenInitialRemain(): Double? {
    // Example: a total of 40 with 10 resolved at start gives an initial remain of 30.
    return originalEstimationOfResolvedIssuesAtStart?.let { sprintTotalEstimation - it }
  }

  /**
   * Writes the pre-event remaining estimation into the snapshot, so older events compare against
   * it. Progress is the drop: 8 before and 5 after gives 3. A resolved issue yields 0.
   */
  private fun unwindEstimationToProgress(event: XdIssueEvent, snapshot: IssueSnapshot): Double? {
    val remainingEstimationAfter = snapshot.remainingEstimation
    val isResolved = snapshot.resolution

    val remainingEstimationBefore = remainingEstimationGetter.eventValueGetter(
        event.getOldPropertyValue(remainingEstimationAfter))
    snapshot.remainingEstimation = remainingEstimationBefore


    return if (isResolved) {
      0.0
    } else {
      remainingEstimationBefore - remainingEstimationAfter
    }
  }


  /**
   * Only adds through linkToIssueTarget count. They return the work already done when the issue
   * joined: the full original estimation if resolved, otherwise original minus remaining, e.g. 10
   * - 6 = 4.
   */
  private fun unwindCreationToProgress(event: XdIssueEvent, snapshot: IssueSnapshot): Double? {
    if (event.actualTargetLinkName != linkToIssueTarget) {
      logger.trace(RemainingEstimationBurndownDataBuilderUnwindCreationToProgressClosure(event))
      return null
    }

    val isResolvedAfter = snapshot.resolution
    return if (isResolvedAfter) snapshot.originalEstimation else snapshot.originalEstimation - snapshot.remainingEstimation
  }

  /**
   * A non-null old value means the issue was resolved before the event. Events that leave the
   * resolution unchanged are logged and skipped, and the snapshot is not touched. Resolving
   * returns +remaining and reopening returns -remaining.
   */
  private fun unwindResolutionToProgress(event: XdIssueEvent, snapshot: IssueSnapshot): Double? {
    val isResolvedAfter = snapshot.resolution
    val isResolvedBefore = event.getOldPropertyValue(isResolvedAfter) != null

    if (!isResolvedBefore && !isResolvedAfter) {
      logger.warn(RemainingEstimationBurndownDataBuilderUnwindResolutionToProgressClosure(event))
      return null
    }

    if (isResolvedBefore && isResolvedAfter) {
      logger.warn(RemainingEstimationBurndownDataBuilderUnwindResolutionToProgressClosure2(event))
      return null
    }

    snapshot.resolution = isResolvedBefore

    return if (isResolvedAfter) {
      snapshot.remainingEstimation
    } else {
      -snapshot.remainingEstimation
    }
  }

  /**
   * Mutable per-issue state, moved backwards in time as events are unwound.
   */
  private data class IssueSnapshot(
      var created: Long,
      var resolution: Boolean,
      var originalEstimation: Double,
      var remainingEstimation: Double
  )

  companion object : KLogging()
}
