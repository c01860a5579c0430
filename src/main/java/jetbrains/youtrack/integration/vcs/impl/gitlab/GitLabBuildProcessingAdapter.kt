/*
 * Adapts a GitLab build processor entity to build processing. The cast hands its processor to the
 * base class, and the same entity serves as mapping source, last build date and branch action.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab

import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.persistence.ci.XdAbstractBranchAction
import jetbrains.youtrack.integration.service.ci.BuildProcessingAdapter
import jetbrains.youtrack.integration.vcs.persistence.XdGitLabBuildProcessor

/**
 * Throws ClassCastException if the processor is not an XdVcsChangeProcessor.
 */
class GitLabBuildProcessingAdapter(val gitLabBuildProcessor: XdGitLabBuildProcessor) : BuildProcessingAdapter(gitLabBuildProcessor.processor as XdVcsChangeProcessor) {
    override fun toNotificationDTO() = GitLabMappingDTO(gitLabBuildProcessor)
    override val lastBuildDate get() = gitLabBuildProcessor.lastJobDate
    /**
     * This build processor is itself the branch action.
     */
    override val action: XdAbstractBranchAction get() = gitLabBuildProcessor
    override fun hasBuildTaxidermy() = false
}
