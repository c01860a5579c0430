/*
 * Copies a project's time-tracking setup onto its clone when a project is cloned. It copies the
 * enabled flag and maps the estimate and spent-time fields to the target's own fields. It then
 * gives the target the same set of work item types as the source.
 */
package jetbrains.youtrack.timetracking.plugin

import jetbrains.charisma.customfields.persistence.getProjectCustomField
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.persistent.ProjectCloneHandler
import jetbrains.youtrack.timetracking.persistence.XdPeriodProjectCustomField
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType
import jetbrains.youtrack.timetracking.persistence.timeTrackingSettings

import kotlinx.dnq.query.toList

import org.springframework.stereotype.Component

@Component
class TimeTrackingProjectCloneHandler : ProjectCloneHandler {
    override val prerequisites: ProjectCloneHandler.Prerequisites = ProjectCloneHandler.Prerequisites.FLUSH

    override fun clone(source: XdProject, target: XdProject) {
        val sourceSettings = source.timeTrackingSettings
        val targetSettings = target.timeTrackingSettings

        targetSettings.enabled = sourceSettings.enabled
        // Source fields belong to the source project, so each is swapped for the target's field
        // that shares its prototype.
        targetSettings.estimate = target.findCloneOf(sourceSettings.estimate)
        targetSettings.spentTime = target.findCloneOf(sourceSettings.spentTime)

        // Clear the target from every type first, so types the source does not use end up dropped;
        // running this after the add pass would undo it.
        XdWorkItemType.all().toList()
                .filter { it.usages.toList().contains(targetSettings) }
                .forEach { it.usages.remove(targetSettings) }

        // Every type whose usages contain the source settings gains the target settings.
        XdWorkItemType.all().toList()
                .filter { it.usages.toList().contains(sourceSettings) }
                .forEach { it.usages.add(targetSettings) }
    }

    // Finds the field of this project that is based on the same prototype as the given field
    private fun XdProject.findCloneOf(field: XdPeriodProjectCustomField?): XdPeriodProjectCustomField? {
        // A missing field or prototype gives null; otherwise the cast throws unless the lookup
        // yields an XdPeriodProjectCustomField.
        return field?.prototype?.let { getProjectCustomField(it) as XdPeriodProjectCustomField }
    }
}
