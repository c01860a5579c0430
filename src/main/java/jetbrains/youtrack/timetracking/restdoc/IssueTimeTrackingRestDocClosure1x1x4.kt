/*
 * Exposes an unbound reference to IssueTimeTracker's workItems member; callers supply the tracker
 * instance.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.timetracking.gaprest.IssueTimeTracker

internal val IssueTimeTrackingRestDocClosure1x1x4 = IssueTimeTracker::workItems
