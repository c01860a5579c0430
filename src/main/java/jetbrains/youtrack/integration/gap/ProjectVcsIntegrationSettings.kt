/*
 * Project plugin entity that holds a project's change processors, found by filtering all stored
 * processors by that project.
 */
package jetbrains.youtrack.integration.gap

import jetbrains.charisma.persistent.Project
import jetbrains.charisma.persistent.ProjectPlugin
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor

open class ProjectVcsIntegrationSettings(val project: Project) : Entity(), ProjectPlugin {
    /**
     * Filled once at construction, so it is a snapshot and does not follow later changes.
     */
    val processors: List<ChangesProcessor> =
            ChangesProcessor.filterByProject(XdVcsChangeProcessor.all(), project).toList()

    override val id: String get() {
        return "${project.id}-vcsIntegrationSettings"
    }

    override fun canAccess(): Boolean {
        // Always true: no check is made on this entity itself.
        return true
    }
}
