package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.timetracking.gaprest.IssueWorkItem

/**
 * Property reference to the author attribute being documented.
 */
internal val IssueTimeTrackingRestDocClosure1x2x3 = IssueWorkItem::author
