/*
 * Holds the Gantt texts: each property is bound by localize0 to a message key and, as
 * GanttFeatureFlag shows, is called with no arguments to get its text.
 */
package jetbrains.youtrack.gantt

import jetbrains.youtrack.api.l10n.localize0

object Localization {
    val noProjectsStatus by localize0("GanttStatus.noProjects")
    val noEstimationFieldsStatus by localize0("GanttStatus.noEstimationField")
    val noStartDateFieldStatus by localize0("GanttStatus.noStartDateField")
    val noTimeUnitStatus by localize0("GanttStatus.noTimeUnit")
    val incompatibleFieldConstraintTypeStatus by localize0("GanttStatus.incompatibleFieldConstraintType")
    /**
     * Unlike the five status entries above, this key sits under Gantt rather than GanttStatus.
     */
    val negativeCapacity by localize0("Gantt.negativeCapacity")
    val ganttFeatureFlagName by localize0("GanttFeatureFlag.name")
    val ganttFeatureFlagDescription by localize0("GanttFeatureFlag.description")
}
