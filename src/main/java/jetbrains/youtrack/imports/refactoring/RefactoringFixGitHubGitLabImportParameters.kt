/*
 * Migration that rewrites the stored settings of plugin usages whose parameter value names the
 * GitHub or GitLab issues client. For GitHub usages it compares the first project id in
 * availableProjects and projectsToImport. When both are present and differ, the old selection
 * moves to urlProjects, availableProjects becomes projectsToImport, and the external reference
 * holding the old id gets the new id. For GitLab usages flagged as public, projectsToImport is
 * copied to urlProjects. Both passes finish before markApplied.
 */
package jetbrains.youtrack.imports.refactoring

import jetbrains.youtrack.imports.misc.readProjects
import jetbrains.youtrack.persistent.XdExternalReference
import jetbrains.youtrack.persistent.XdPluginUsageParameter
import jetbrains.youtrack.refactoring.XdRefactoring
import jetbrains.youtrack.refactoring.processInBatches
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList

class RefactoringFixGitHubGitLabImportParameters : XdRefactoring() {
    override fun apply() {
        XdPluginUsageParameter.query(XdPluginUsageParameter::value eq "@jetbrains/youtrack-github-issues-client/github-issues-client").toList().processInBatches("Processed %d github imports") {
            it.pluginUsage.run {
                val availableProjects = getParameter("availableProjects")
                val projectsToImport = getParameter("projectsToImport")

                // Only the first project of each list is compared; a missing parameter or an empty
                // list yields null and skips the switch.
                val newExternalId = availableProjects?.readProjects()?.firstOrNull()?.id
                val oldExternalId = projectsToImport?.readProjects()?.firstOrNull()?.id

                // Switch to the available project, keep the previous selection as URL projects
                // and repoint the external reference to the new id
                if (newExternalId != null && oldExternalId != null && newExternalId != oldExternalId) {
                    setParameter("urlProjects", projectsToImport)
                    setParameter("projectsToImport", availableProjects)
                    // Only the first matching reference is repointed; if none exists, the
                    // parameters are still swapped.
                    XdExternalReference.query(XdExternalReference::id eq oldExternalId).firstOrNull()?.let {
                        it.id = newExternalId
                    }
                }
            }
        }
        XdPluginUsageParameter.query(XdPluginUsageParameter::value eq "@jetbrains/youtrack-gitlab-client/gitlab-client").toList().processInBatches("Processed %d gitlab imports") {
            it.pluginUsage.run {
                // The flag is compared as text, so null or any value other than "true" leaves the
                // usage unchanged.
                if (getParameter("isPublicGitlabProject") == "true") {
                    val projectsToImport = getParameter("projectsToImport")
                    setParameter("urlProjects", projectsToImport)
                }
            }
        }

        markApplied()
    }
}
