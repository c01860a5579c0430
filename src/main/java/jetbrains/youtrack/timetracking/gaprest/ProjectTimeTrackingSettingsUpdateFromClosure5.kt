package jetbrains.youtrack.timetracking.gaprest

import jetbrains.youtrack.gaprest.db.util.findSecured

/**
 * The stored work item types that the given settings name; a type the caller may not see fails.
 */
internal object ProjectTimeTrackingSettingsUpdateFromClosure5 : (ProjectTimeTrackingSettings) -> Collection<WorkItemType> {
    override fun invoke(that: ProjectTimeTrackingSettings): Collection<WorkItemType> = that.workItemTypes.map { it.findSecured() }
}
