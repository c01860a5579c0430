/*
 * Removes from Hub a project whose uuid is stored on this entity, but only when Hub reports it as
 * not global and as having no resources. apply asks for the project's id, name, global flag and
 * resources, then deletes it when both conditions hold. Otherwise it returns a failure that names
 * the project. Any exception inside the try, including one from the non-null assertions, becomes a
 * generic failure result.
 */
package jetbrains.youtrack.ring.persistence.quickfix

import jetbrains.charisma.main.isNotEmpty
import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.youtrack.api.ring.HubExportResult
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.export.FailureExportResult
import jetbrains.youtrack.ring.export.SuccessExportResult
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdRequiredStringProp

/**
 * An entity to mark a local project resource having corresponding empty project resource in the Hub as empty
 */
class XdEmptyHubProjectQuickFix(entity: Entity) : XdHubMappingQuickFix(entity) {
    companion object : XdNaturalEntityType<XdEmptyHubProjectQuickFix>("EmptyHubProjectQuickFix", LegacyStoreContainer) {
        fun new(uuid: String): XdEmptyHubProjectQuickFix {
            return new(XdEmptyHubProjectQuickFixCompanionNewClosure(uuid))
        }
    }

    var uuid by xdRequiredStringProp()

    override fun apply(): HubExportResult {
        try {
            val projectClient = hubClient.accountsClient.projectClient

            val projectFields = Partial.project(
                    Partial.Project.ID,
                    Partial.Project.NAME,
                    Partial.Project.GLOBAL,
                    Partial.Project.RESOURCES()
            )

            // If Hub returns no project, the assertion throws and the catch block turns it into a
            // failure result.
            val hubProject = projectClient.getProject(uuid, projectFields)!!
            // The `!= true` check treats null resources the same as an empty list. A project is
            // kept if it is global or has at least one resource.
            if (!hubProject.isGlobal!! &&
                    hubProject.resources?.isNotEmpty() != true) {
                projectClient.deleteProject(uuid, "0")
            } else {
                // This return happens inside the try, so it is not replaced by the generic message
                // in the catch block.
                return FailureExportResult("Project ${hubProject.name} ($uuid) is not empty and cannot be removed", IllegalStateException())
            }

            // Success is returned only after deleteProject has completed without throwing.
            return SuccessExportResult(uuid,
                    "Empty project definition for ${hubProject.name} ($uuid) has been removed from Hub. " +
                            "No YouTrack issues or configuration has been deleted.")
        } catch (e : Exception) {
            return FailureExportResult("Failed to apply Hub resource location quickfix", e)
        }
    }
}
