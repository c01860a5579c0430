package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.timetracking.gaprest.ProjectTimeTrackingSettings
import jetbrains.youtrack.timetracking.gaprest.WorkItemType

import kotlin.reflect.KMutableProperty1

/**
 * Delegates to workItemTypes, typed as the collection of work item types it holds.
 */
object ProjectTimeTrackingSettingsRestDocClosure1x1x9 : KMutableProperty1<ProjectTimeTrackingSettings, Collection<WorkItemType>> by ProjectTimeTrackingSettings::workItemTypes
