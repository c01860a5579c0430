/*
 * Contract that each VCS integration implements. It names its processor entity type and
 * integration type, runs processing, and maps stored changes to CommonChangeDTO. It also decides
 * enablement and which issues a change may touch. Default methods supply shared rules that
 * implementations may override.
 */
package jetbrains.youtrack.integration.service

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdSuperUser
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.persistence.XdVcsServer
import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange
import jetbrains.youtrack.integration.service.vcs.CommonChangeDTO
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.contains

interface VcsService<PROCESSOR : XdVcsChangeProcessor> {

    val entityType: XdEntityType<PROCESSOR>

    val integrationType: String

    fun executeProcessing(
        processor: PROCESSOR,
        authorUserType: XdEntityType<out XdSuperUser>,
        softRestrictions: Boolean = false,
        action: () -> Unit)

    val urlProvider: VcsUrlProvider<PROCESSOR>

    fun tryFindChange(processor: PROCESSOR, hash: String): CommonChangeDTO?
    fun mapChange(change: XdVcsChange): CommonChangeDTO

    fun isEnabled(): Boolean
    fun isEnabled(server: XdVcsServer): Boolean
    /**
     * A processor counts as enabled only when its own flag is set and its server is enabled too.
     */
    fun isEnabled(processor: PROCESSOR) : Boolean {
        return processor.enabled && isEnabled(processor.server)
    }

    /**
     * Commands apply only to issues in the processor's own project, while changes may also attach
     * to issues in its related projects.
     */
    fun shouldApplyCommand(issue: XdIssue, processor: PROCESSOR) =
            processor.project == issue.project

    fun shouldAttachChange(issue: XdIssue, processor: PROCESSOR): Boolean {
        val project = issue.project
        return project == processor.project || processor.relatedProjects.contains(project)
    }

    fun afterChangeProcessing(processor: PROCESSOR, dto: CommonChangeDTO) {}
}
