/*
 * Marks a local project's Hub mapping as outdated and, when applied, exports the project to Hub
 * again. new deletes every existing quick fix matched by a filter built from the project, then
 * creates one. apply clears the project's Hub uuid and returns the project adapter's export
 * result.
 */
package jetbrains.youtrack.ring.persistence.quickfix

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.ring.HubExportResult
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.export.hubAdapterFactory
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.toList
import kotlinx.dnq.xdLink1

/**
 * An entity to mark a local project mapping to an existing Hub project as outdated
 */
class XdProjectMappingQuickFix(entity: Entity) : XdHubMappingQuickFix(entity) {
    companion object : XdNaturalEntityType<XdProjectMappingQuickFix>("ProjectMappingQuickFix", LegacyStoreContainer) {
        fun new(project: XdProject): XdProjectMappingQuickFix {
            // The matches are listed first and then deleted one by one.
            all().filter(XdProjectMappingQuickFixCompanionNewClosure(project)).toList().forEach { it.delete() }
            return new(XdProjectMappingQuickFixCompanionNewClosure3(project))
        }
    }

    /**
     * Because of CASCADE, deleting the project deletes this quick fix too.
     */
    var project by xdLink1(XdProject, onDelete = OnDeletePolicy.CASCADE)

    override fun apply(): HubExportResult {
        // The uuid is cleared before export and is not restored here if the export fails.
        project.hubUuid = null
        return hubAdapterFactory.getProjectAdapter().export(project)
    }
}
