/*
 * Object that delegates every KProperty1 member to ProjectTimeTrackingSettings::project, so
 * reading it returns the settings' nullable project reference.
 */
package jetbrains.youtrack.timetracking.restdoc

import jetbrains.charisma.persistent.Project
import jetbrains.youtrack.timetracking.gaprest.ProjectTimeTrackingSettings

import kotlin.reflect.KProperty1

object ProjectTimeTrackingSettingsRestDocClosure1x1x11 : KProperty1<ProjectTimeTrackingSettings, Project?> by ProjectTimeTrackingSettings::project
