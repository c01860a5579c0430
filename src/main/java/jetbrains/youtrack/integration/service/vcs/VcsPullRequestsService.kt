/*
 * Attaches an incoming pull request to every issue whose id appears in its title or description.
 * It either updates or creates one stored record per issue. Records that were stored before but
 * were not attached this time count as removed. Workflows run in a fixed order: the pending
 * changes are flushed, the removed records go through workflow and their per-item closure, another
 * flush follows, and only then do workflows run for new or changed records. Errors from one issue
 * are logged and skipped. Any other error is logged and the whole call ends.
 */
package jetbrains.youtrack.integration.service.vcs

import jetbrains.youtrack.api.application.RuleEngine
import jetbrains.youtrack.api.service.issueByIdProvider
import jetbrains.youtrack.api.time.systemTimeService
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.persistence.vcs.XdPullRequest
import jetbrains.youtrack.integration.persistence.vcs.XdPullRequestChange
import jetbrains.youtrack.integration.persistence.vcs.XdPullRequestState
import jetbrains.youtrack.integration.persistence.vcs.hasImportedPullRequests
import jetbrains.youtrack.integration.service.VcsCommonService

import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.toList
import kotlinx.dnq.util.hasChanges

import org.springframework.stereotype.Service

/**
 * Registered as a Spring bean, and the top-level vcsPullRequestsService property fetches it by
 * that bean name.
 */
@Service
class VcsPullRequestsService(vcsCommonService: VcsCommonService,
                              ruleEngine: RuleEngine) : AbstractVcsItemsService(vcsCommonService, ruleEngine) {

    /**
     * Processes a pull request and attaches it to the issues mentioned in its title and description.
     * @param processor is used for logging and as a reference for a pull request
     * @param pullRequest contains fields to be inserted in database
     */
    fun processPullRequest(processor: XdVcsChangeProcessor, pullRequest: CommonPullRequestDTO) {

        // This service decides, for each issue, whether the processor may attach the pull request
        // to it.
        val vcsService = processor.service

        try {
            val pullRequestInfo = "${pullRequest.id} - ${pullRequest.title}"
            processor.logInfo("Processing pull request: $pullRequestInfo")

            // get the stored pull requests matching this processor and pull request
            val currentPullRequests = XdPullRequest.filter(VcsPullRequestsServiceProcessPullRequestCurrentPullRequestsClosure(processor, pullRequest)).toList()

            // scan issue ids
            val issueIds = extractIssuesIds(pullRequest.title) + extractIssuesIds(pullRequest.description)

            // Ids that resolve to no issue are dropped here without any log line.
            val issues: List<XdIssue> = issueIds.mapNotNull { issueByIdProvider.getIssueById(it) }
            val persistedPullRequests:List<XdPullRequest> = issues.mapNotNull { issue ->
                try {
                    // An issue this check rejects yields null, so a record that was stored for it
                    // earlier will end up in the removed list below.
                    if(vcsService.shouldAttachChange(issue, processor)){
                        return@mapNotNull updateOrCreatePullRequest(processor, pullRequest, issue)
                    }
                    processor.logInfo("issue ${issue.idReadable} belongs to a different project. Skipping pull request.")
                } catch (e: Exception) {
                    // A failure on one issue is logged and gives null, so the remaining issues are
                    // still processed.
                    vcsCommonService.logException(processor, e, "Exception while processing pull request: $pullRequestInfo", true, false)
                }
                null
            }

            // This is taken before the flush, so it reflects the records created or edited during
            // this call.
            val addedWithChanges = persistedPullRequests.filter { it.isNew || it.hasChanges() }

            // flush changes and commit transaction
            flushWithoutWorkflow()

            // run workflow for pull requests that didn't come back
            val removed = currentPullRequests.filter { !persistedPullRequests.contains(it) }
            // Removed records go through workflow first, and only afterwards is the closure run on
            // each of them without workflow.
            triggerWorkflows(processor, emptyList(), removed)
            removed.forEach {
                runWithoutWorkflow(VcsPullRequestsServiceProcessPullRequestClosure3x1(it))
            }
            // save and commit changes
            flushWithoutWorkflow()

            // run workflow for modified and new pull requests
            triggerWorkflows(processor, addedWithChanges, emptyList())
        } catch (e: Exception) {
            // Any failure outside the per-issue loop is logged here and not rethrown.
            processor.logException(e, "Failed to process pull request", true, true)
        }
    }

    private fun updateOrCreatePullRequest(
            processor: XdVcsChangeProcessor,
            dto: CommonPullRequestDTO,
            issue: XdIssue
    ): XdPullRequest {
        processor.logDebug("Attaching pull request ${dto.id} - ${dto.title} to " +
                "issue ${issue.idReadable}")
        var request = XdPullRequest.filter(VcsPullRequestsServiceUpdateOrCreatePullRequestExistingClosure(processor, dto, issue)).firstOrNull()
        // A matching record is updated in place; otherwise a new one is created, carrying a first
        // change entry that is attributed to the pull request author.
        if (request == null) {
            request = XdPullRequest.new {
                branch = dto.branch
                // A null id or title throws a NullPointerException, which the per-issue catch logs
                // before skipping that issue.
                id = dto.id!!
                this.issue = issue
                fetched = systemTimeService.now
                // A missing state is stored as OPEN.
                state = dto.state ?: XdPullRequestState.OPEN
                this.processor = processor
                title = dto.title!!
                text = dto.description
                files = dto.files
                user = dto.authorResolution.user
                userName = dto.authorResolution.displayName
                noUserReason = dto.authorResolution.noUserReason
                noHubUserReason = dto.authorResolution.noHubUserReason
                changes.add(newPullRequestChange(dto, issue, true))
            }
        } else {
            // A history entry is added only when the incoming state differs from the stored one,
            // and it is attributed to the user who made the change.
            if (dto.state != request.state)
                request.changes.add(newPullRequestChange(dto, issue, false))
            request.apply {
                state = dto.state ?: XdPullRequestState.OPEN
                title = dto.title!!
                text = dto.description
                files = dto.files
            }
        }
        return request
    }

    private fun newPullRequestChange(
            dto: CommonPullRequestDTO,
            issue: XdIssue,
            useAuthor: Boolean
    ): XdPullRequestChange = XdPullRequestChange.new {
        // When isIgnoreThread is set, the dates come from the pull request creation date, with
        // fetched falling back to now, and the issue is marked as having imported pull requests;
        // otherwise neither date is set here.
        if (ruleEngine.isIgnoreThread) {
            date = dto.createdDate
            fetched = dto.createdDate ?: systemTimeService.now
            issue.hasImportedPullRequests = true
        }
        // For example, a new record uses authorResolution (useAuthor true), while a state change
        // on an existing record uses changedByUserResolution.
        val userResolution = if (useAuthor) dto.authorResolution else dto.changedByUserResolution
        author = userResolution.user
        authorName = userResolution.displayName
        noUserReason = userResolution.noUserReason
        noHubUserReason = userResolution.noHubUserReason
        state = dto.state ?: XdPullRequestState.OPEN
    }

}
