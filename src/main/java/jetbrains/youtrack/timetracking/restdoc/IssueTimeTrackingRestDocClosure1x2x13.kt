package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.timetracking.gaprest.IssueWorkItem

/**
 * Property reference to the created attribute being documented.
 */
val IssueTimeTrackingRestDocClosure1x2x13 = IssueWorkItem::created
