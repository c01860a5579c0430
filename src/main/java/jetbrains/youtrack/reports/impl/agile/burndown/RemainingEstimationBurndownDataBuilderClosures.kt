/*
 * Small lambdas and property references for the remaining-estimation burndown builder: the name of
 * the event's link to its issue, references to issue and event properties, and log messages for
 * events that are skipped. Each message lambda builds its text, including the event's debug info,
 * only when it is invoked.
 */
package jetbrains.youtrack.reports.impl.agile.burndown

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.persistent.XdIssueEvent
import jetbrains.youtrack.event.rollback.getEventDebugInfo

/**
 * The link by which an event names the issue it happened to.
 */
internal object RemainingEstimationBurndownDataBuilderLinkToIssueTargetClosure2 : () -> String {
    /**
     * Worked out on each call from the event and issue entity types rather than kept as a constant
     * string.
     */
    override fun invoke(): String = XdAbstractEvent.linkToTarget(XdIssue)
}

internal val RemainingEstimationBurndownDataBuilderCalculateRealBurndownResolvedMemberNameClosure = XdIssue::resolved

internal val RemainingEstimationBurndownDataBuilderCalculateRealBurndownNodeClosure = XdIssueEvent::memberName

internal val RemainingEstimationBurndownDataBuilderCalculateRealBurndownNodeClosure2 = XdIssueEvent::memberName

internal val RemainingEstimationBurndownDataBuilderCalculateRealBurndownNodeClosure3 = XdIssueEvent::type

internal class RemainingEstimationBurndownDataBuilderCalculateRealBurndownClosure3(private val event: XdIssueEvent) : () -> Any? {
    override fun invoke(): Any? = "No snapshot of the issue of event ${event.getEventDebugInfo()}, the event is skipped"
}

/**
 * Message for an event that is skipped because it adds no issue through the issue target link.
 */
internal class RemainingEstimationBurndownDataBuilderUnwindCreationToProgressClosure(private val event: XdIssueEvent) : () -> Any? {
    override fun invoke(): Any? = "Event ${event.getEventDebugInfo()} does not add the issue through its target link, no progress"
}

/**
 * This message and the next one cover the two cases where the event leaves the resolved state
 * unchanged.
 */
internal class RemainingEstimationBurndownDataBuilderUnwindResolutionToProgressClosure(private val event: XdIssueEvent) : () -> Any? {
    override fun invoke(): Any? = "Issue is unresolved both before and after event ${event.getEventDebugInfo()}, the event is skipped"
}

internal class RemainingEstimationBurndownDataBuilderUnwindResolutionToProgressClosure2(private val event: XdIssueEvent) : () -> Any? {
    override fun invoke(): Any? = "Issue is resolved both before and after event ${event.getEventDebugInfo()}, the event is skipped"
}
