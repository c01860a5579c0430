/*
 * Finds issues that have imported events and are marked with the LAYERED event sequence type, and
 * re-marks some of them as SEQUENTIAL_IMPORTED_REAL. The run is gated by a configuration flag.
 * Issues are handled in batches of 100, each inside a refactor block. An issue is re-marked only
 * when its first real event is strictly later than its last imported event. The event issue
 * listener ignores this thread for the whole batch run, and that setting is undone in a finally
 * block.
 */
package jetbrains.youtrack.event.refactoring

import jetbrains.charisma.event.eventIssueListener
import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.exodus.query.LinkEqual
import jetbrains.teamsys.dnq.runtime.queries.QueryOperations
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.persistent.XdEventSequenceType
import jetbrains.youtrack.event.persistent.XdImportedEvent
import jetbrains.youtrack.event.persistent.getImportedEventsDirect
import jetbrains.youtrack.event.persistent.getRealEventsDirect
import jetbrains.youtrack.event.persistent.setImportType
import jetbrains.youtrack.refactoring.XdRefactoring
import jetbrains.youtrack.refactoring.processInBatches
import jetbrains.youtrack.refactoring.refactor
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList
import kotlinx.dnq.toXd
import mu.KLogging

class RefactoringLayeredToSequential : XdRefactoring() {

    companion object : KLogging() {
        private const val OPTION_KEY = "jetbrains.youtrack.event.RefactoringFixIncorrectlyLayeredEvents"
        private val ISSUE_TARGET_LINK_NAME = XdAbstractEvent.linkToTarget(XdIssue)
    }

    override fun getName() = "Set correct event sequence type in issues falsely marked as layered"

    /**
     * Applies only when the parameter is exactly the string "true"; any other value, or no value,
     * skips the refactoring.
     */
    override fun shouldApply() = ConfigurationParameter.getParameter(OPTION_KEY) == "true"

    override fun apply() {
        super.apply()

        // Distinct issues that are the issue target of at least one imported event.
        val xdIssuesWithImportedEvents = XdImportedEvent.all().mapDistinct(ISSUE_TARGET_LINK_NAME, XdIssue)
        // Keeps only those issues whose sequence type link points at LAYERED, and materialises
        // them into a list so the batches run over a fixed set.
        val xdIssuesWithLayeredEvents = (xdIssuesWithImportedEvents intersect
                XdIssue.query(
                    LinkEqual("__EVENT_SEQUENCE_TYPE", XdEventSequenceType.LAYERED.entity)
                )
                ).toList()

        logger.info { "Found ${xdIssuesWithLayeredEvents.size} issues with layered imported events" }

        var incorrectlyMarkedAsLayeredImported = 0
        var incorrectlyMarkedAsLayeredSequential = 0
        val sequentialType = XdEventSequenceType.SEQUENTIAL_IMPORTED_REAL

        try {
            // Registered before processing; the finally block removes it so the thread is not left
            // ignored if a batch throws.
            eventIssueListener.addIgnoreThread()
            xdIssuesWithLayeredEvents.processInBatches("Checked %d issues with imported events", 100)
            { issue ->
                refactor(issue) {
                    val firstRealEvent = issue.getRealEventsDirect().firstOrNull()
                    val lastImportedEvent = QueryOperations.getLast(issue.getImportedEventsDirect().entityIterable)?.toXd<XdImportedEvent>()
                    // An issue with no real events has only imported ones; it is counted but keeps
                    // its LAYERED type.
                    if (firstRealEvent == null) {
                        incorrectlyMarkedAsLayeredImported++
                    } else if (lastImportedEvent != null && firstRealEvent.timestamp > lastImportedEvent.timestamp) {
                        incorrectlyMarkedAsLayeredSequential++
                        issue.setImportType(sequentialType)
                    }
                }
            }
        } finally {
            eventIssueListener.removeIgnoreThread()
        }

        // Reports how many issues were re-marked as sequential and how many imported-only issues
        // stay layered.
        logger.info { "Fixed $incorrectlyMarkedAsLayeredSequential issues with events incorrectly marked as layered, $incorrectlyMarkedAsLayeredImported imported-only remain" }
    }
}
