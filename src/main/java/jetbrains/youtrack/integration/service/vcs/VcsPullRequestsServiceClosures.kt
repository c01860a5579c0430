package jetbrains.youtrack.integration.service.vcs

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.persistence.vcs.XdPullRequest
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

/**
 * The pull requests of this processor stored earlier under the id of the incoming one.
 */
internal class VcsPullRequestsServiceProcessPullRequestCurrentPullRequestsClosure(
        private val processor: XdVcsChangeProcessor,
        private val pullRequest: CommonPullRequestDTO
) : (FilteringContext, XdPullRequest) -> XdSearchingNode {
    override fun invoke(ctx: FilteringContext, it: XdPullRequest): XdSearchingNode = with(ctx) {
        (it.processor eq processor) and (it.id eq pullRequest.id)
    }
}

/**
 * The pull request of this processor with the incoming id that is attached to the issue.
 */
internal class VcsPullRequestsServiceUpdateOrCreatePullRequestExistingClosure(
        private val processor: XdVcsChangeProcessor,
        private val dto: CommonPullRequestDTO,
        private val issue: XdIssue
) : (FilteringContext, XdPullRequest) -> XdSearchingNode {
    override fun invoke(ctx: FilteringContext, it: XdPullRequest): XdSearchingNode = with(ctx) {
        (it.processor eq processor) and (it.id eq dto.id) and (it.issue eq issue)
    }
}

/**
 * Detaches a pull request that no mentioned issue holds any more.
 */
internal class VcsPullRequestsServiceProcessPullRequestClosure3x1(private val pullRequest: XdPullRequest) : () -> Unit {
    override fun invoke() {
        pullRequest.deletePermanently()
    }
}

internal object AbstractVcsItemsServiceFlushWithoutWorkflowClosure : () -> Unit {
    override fun invoke() {
    }
}
