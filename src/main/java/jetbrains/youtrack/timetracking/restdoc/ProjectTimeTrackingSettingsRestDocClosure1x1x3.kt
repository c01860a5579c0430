/*
 * Delegates reads and writes to the settings' enabled flag through KMutableProperty1 delegation.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.youtrack.timetracking.gaprest.ProjectTimeTrackingSettings

import kotlin.reflect.KMutableProperty1

object ProjectTimeTrackingSettingsRestDocClosure1x1x3 : KMutableProperty1<ProjectTimeTrackingSettings, Boolean> by ProjectTimeTrackingSettings::enabled
