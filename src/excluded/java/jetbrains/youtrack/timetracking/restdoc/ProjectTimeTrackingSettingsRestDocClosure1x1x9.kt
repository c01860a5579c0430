package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.timetracking.gaprest.ProjectTimeTrackingSettings

import kotlin.reflect.KMutableProperty1

/**
 * Delegates to workItemTypes, typed as a nullable collection of any element type.
 */
object ProjectTimeTrackingSettingsRestDocClosure1x1x9 : KMutableProperty1<ProjectTimeTrackingSettings, Collection<*>?> by ProjectTimeTrackingSettings::workItemTypes
