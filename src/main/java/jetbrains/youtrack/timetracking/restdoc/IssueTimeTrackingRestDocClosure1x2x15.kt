package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.timetracking.gaprest.IssueWorkItem

/**
 * Property reference to the updated attribute being documented.
 */
internal val IssueTimeTrackingRestDocClosure1x2x15 = IssueWorkItem::updated
