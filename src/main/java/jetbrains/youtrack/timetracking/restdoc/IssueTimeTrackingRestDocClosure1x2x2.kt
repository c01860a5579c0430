/*
 * Supplies ReleasedBuild.ANCIENT_TIMES as a constant on every call, without taking any arguments.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.gaprest.doc.model.ReleasedBuild

internal object IssueTimeTrackingRestDocClosure1x2x2 : () -> ReleasedBuild {
    override fun invoke(): ReleasedBuild = ReleasedBuild.ANCIENT_TIMES
}
