/*
 * Stores a pending repair that attaches a YouTrack project's Hub resource to a suitable Hub
 * project, and applies it through the Hub API. The companion's new deletes stored fixes matched by
 * the project filter before creating one, so repeated calls leave a single record. apply inspects
 * the Hub resource and its owning Hub project, then either moves the resource with moveProject or
 * renames the owning project, turning any exception into a FailureExportResult.
 */
package jetbrains.youtrack.ring.persistence.quickfix

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.security.Resource
import jetbrains.jetpass.dao.api.NotUniqueFieldException
import jetbrains.jetpass.rest.dto.ProjectJSON
import jetbrains.youtrack.api.ring.HubExportResult
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.ring.export.FailureExportResult
import jetbrains.youtrack.ring.export.SuccessExportResult
import jetbrains.youtrack.ring.export.dto.ProjectDtoBuilder
import jetbrains.youtrack.ring.hubUuidNotNull
import jetbrains.youtrack.ring.persistence.ringSettings
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.toList
import kotlinx.dnq.xdLink1

class XdResourceLocationQuickFix(entity: Entity) : XdHubMappingQuickFix(entity) {
    companion object : XdNaturalEntityType<XdResourceLocationQuickFix>("ResourceLocationQuickFix", LegacyStoreContainer) {
        // Replaces any existing quick fix for the same project
        fun new(project: XdProject): XdResourceLocationQuickFix {
            all().filter(XdResourceLocationQuickFixCompanionNewClosure(project)).toList().forEach { it.delete() }
            return new(XdResourceLocationQuickFixCompanionNewClosure3(project))
        }
    }

    /**
     * Deleting the linked project cascades to this fix record.
     */
    var project by xdLink1(
        XdProject,
        onTargetDelete = OnDeletePolicy.CASCADE
    )

    override fun apply(): HubExportResult {
        return try {
            val projectId = project.hubUuidNotNull

            val hubResource = ringApi.resourceDAO[projectId]
            // A resource under the global Hub project is always moved to a dedicated project; a
            // null resource or project counts as false here.
            val canBeMovedToGlobalProject = hubResource?.project?.isGlobal == true
            if (canBeMovedToGlobalProject) {
                moveProject()
            } else if (hubResource.hasYouTrackResourceSiblings(projectId)) {
                moveProject()
            } else if (ringApi.projectDAO.getByName(project.name).isNotEmpty()) {
                moveProject()
            } else {
                // Otherwise the owning Hub project takes the YouTrack project's name; a null
                // resource or project makes the !! throw, and the outer catch reports that as a
                // failure.
                try {
                    ringApi.projectDAO.update(
                        hubResource?.project?.id!!,
                        ProjectJSON().apply { setName(project.name) }
                    )
                } catch (e: NotUniqueFieldException) {
                    // If Hub rejects the name as not unique, the YouTrack project adopts the Hub
                    // project's name instead, keeping its own if that is null.
                    project.name = hubResource?.project?.name ?: project.name
                }
            }
            SuccessExportResult(projectId, "Project ${project.name} has been moved to the corresponding Hub project")
        } catch (e: Exception) {
            FailureExportResult("Failed to apply Hub resource location quickfix", e)
        }
    }

    /**
     * True when the resource's Hub project has another resource whose service id equals
     * ringSettings.serviceId; a null receiver or project yields false.
     */
    private fun Resource?.hasYouTrackResourceSiblings(targetId: String?): Boolean {
        return this?.project?.getResources()?.any { it.service.id == ringSettings.serviceId && it.id != targetId } ?: false
    }

    /**
     * Uses the first Hub project named like the YouTrack project, or creates one from
     * ProjectDtoBuilder when none exists, then adds the project's Hub resource to it.
     */
    private fun moveProject() {
        val targetProjectId = ringApi.projectDAO.getByName(project.name)
            .let { if (it.isNotEmpty()) it.first()?.id else ringApi.projectDAO.create(ProjectDtoBuilder().buildProject(project)).id }
        ringApi.projectDAO.addResource(targetProjectId!!, project.hubUuidNotNull)
    }
}
