package jetbrains.youtrack.integration.service.vcs

import jetbrains.youtrack.api.application.RuleEngine
import jetbrains.youtrack.api.service.issueByIdProvider
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange
import jetbrains.youtrack.integration.service.VcsCommonService
import kotlinx.dnq.query.and
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import org.springframework.stereotype.Service

/**
 * Attaches the commits that a change processor brings to the issues that their messages name,
 * and runs the workflows on the attached and detached commits.
 */
@Service
class VcsChangesService(vcsCommonService: VcsCommonService,
                        ruleEngine: RuleEngine) : AbstractVcsItemsService(vcsCommonService, ruleEngine) {

    fun processChanges(processor: XdVcsChangeProcessor, changes: Sequence<CommonChangeDTO>) {
        val vcsService = processor.service
        for (change in changes) {
            try {
                processor.logInfo("Processing change: ${change.version}")
                val issues: List<XdIssue> = extractIssuesIds(change.comment).mapNotNull { issueByIdProvider.getIssueById(it) }
                val persisted = issues.mapNotNull { issue ->
                    if (vcsService.shouldAttachChange(issue, processor)) {
                        updateOrCreateChange(processor, change, issue)
                    } else {
                        processor.logInfo("issue ${issue.idReadable} belongs to a different project. Skipping change.")
                        null
                    }
                }
                val added = persisted.filter { it.isNew }
                flushWithoutWorkflow()
                triggerWorkflows(processor, added, emptyList())
                vcsService.afterChangeProcessing(processor, change)
            } catch (e: Exception) {
                processor.logException(e, "Failed to process change ${change.version}", true, true)
            }
        }
    }

    /**
     * The commit of the same version that the issue already holds gets the processor added;
     * otherwise a new commit is stored and its commands run when the processor may apply them.
     */
    fun updateOrCreateChange(processor: XdVcsChangeProcessor, dto: CommonChangeDTO, issue: XdIssue): XdVcsChange {
        val version = dto.version
        val existing = XdVcsChange.filter { (it.issue eq issue) and (it.version eq version) }.firstOrNull()
        if (existing != null) {
            if (existing.processor != processor && !existing.processors.contains(processor)) {
                existing.processors.add(processor)
            }
            dto.appendToExistingEntity(existing)
            return existing
        }
        dto.issue = issue
        if (dto.mainProcessor == null) {
            dto.mainProcessor = processor
        }
        return dto.createNewEntity(processor.service.shouldApplyCommand(issue, processor))
    }

    /**
     * Runs the workflows on a commit whose state was changed by hand: a detached commit (state 2)
     * counts as removed from its issue, any other as added.
     */
    fun triggerWorkflow(change: XdVcsChange) {
        if (change.state == DETACHED) {
            triggerWorkflows(change.processor, emptyList(), listOf(change))
        } else {
            triggerWorkflows(change.processor, listOf(change), emptyList())
        }
    }

    fun commitMessagePreview(change: XdVcsChange): String = change.text ?: ""

    private companion object {
        const val DETACHED: Byte = 2
    }
}
