package jetbrains.youtrack.reports.impl.agile.burndown

import jetbrains.youtrack.event.persistent.XdIssueEvent

/**
 * Events are ordered by the time they happened.
 */
internal val EstimationBurndownDataBuilderQueryEventsClosure = XdIssueEvent::timestamp
