package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.timetracking.gaprest.IssueWorkItem

/**
 * Property reference to the creator attribute being documented.
 */
internal val IssueTimeTrackingRestDocClosure1x2x5 = IssueWorkItem::creator
