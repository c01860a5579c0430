/*
 * Delegates reads and writes to the settings' nullable estimate field, a project custom field,
 * through KMutableProperty1 delegation.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.charisma.customfields.rest.ProjectCustomField
import jetbrains.youtrack.timetracking.gaprest.ProjectTimeTrackingSettings

import kotlin.reflect.KMutableProperty1

object ProjectTimeTrackingSettingsRestDocClosure1x1x5 : KMutableProperty1<ProjectTimeTrackingSettings, ProjectCustomField?> by ProjectTimeTrackingSettings::estimate
