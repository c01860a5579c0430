/*
 * When a project is deleted, this updates every plugin usage that holds an external id for it. It
 * lowers the usage's created-projects counter and removes that project from the stored
 * projects-to-import list. Usages with no external id for the project are not touched.
 */
package jetbrains.youtrack.imports.persistence

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.imports.misc.readProjects
import jetbrains.youtrack.imports.misc.toJson
import jetbrains.youtrack.persistent.XdPluginUsage
import jetbrains.youtrack.persistent.listeners.ProjectDeleteHandler
import kotlinx.dnq.query.asSequence
import org.springframework.stereotype.Component

@Component
class ImportProjectDeleteHandler : ProjectDeleteHandler {

    override fun handleDelete(project: XdProject) {
        for (pluginUsage in XdPluginUsage.all().asSequence()) {
            project.getExternalIdForIntegration(pluginUsage)?.let {
                updateImportedProjectsParameter(pluginUsage)
                updateProjectsToImportParameter(pluginUsage, it)
            }
        }
    }

    private fun updateImportedProjectsParameter(pluginUsage: XdPluginUsage) {
        pluginUsage.getParameter("projectsCreated")?.apply {
            // "3" becomes "2", while "1" falls to 0 and fails the filter. A non-numeric value also
            // ends up null, so the parameter is cleared in those cases.
            this.toIntOrNull()?.dec()?.takeIf { it > 0 }.run {
                pluginUsage.setParameter("projectsCreated", this?.toString())
            }
        }
    }

    private fun updateProjectsToImportParameter(pluginUsage: XdPluginUsage, externalId: String) {
        // If the parameter is missing or unreadable, run still executes with null and the
        // parameter is cleared.
        pluginUsage.getParameter("projectsToImport")?.readProjects()
                ?.filter { it.id != externalId }
                .run {
                    pluginUsage.setParameter("projectsToImport", this?.toJson())
                }
    }
}
