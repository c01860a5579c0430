/*
 * Builds relative links to commits, repositories and pull requests from the processor's repoType,
 * repoOwner and repoSlug. Only the pull-request link uppercases the owner, using Locale.ROOT, and
 * only for project repositories.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone

import java.util.Locale

import jetbrains.youtrack.integration.persistence.vcs.XdPullRequest
import jetbrains.youtrack.integration.vcs.impl.AbstractVcsHostingUrlProvider
import jetbrains.youtrack.integration.vcs.persistence.XdBitbucketStandaloneChangesProcessor

object BitbucketStandaloneUrlProvider :
    AbstractVcsHostingUrlProvider<XdBitbucketStandaloneChangesProcessor>() {
    override fun relativeVcsURL(processor: XdBitbucketStandaloneChangesProcessor, hash: String?): String =
        "${processor.repoType}/${processor.repoOwner}/repos/${processor.repoSlug}/commits/$hash"


    override fun relativeVcsURL(processor: XdBitbucketStandaloneChangesProcessor): String =
        "${processor.repoType}/${processor.repoOwner}/repos/${processor.repoSlug}"

    override fun relativePullRequestURL(
        processor: XdBitbucketStandaloneChangesProcessor,
        vcsItem: XdPullRequest
    ): String =
        "${processor.repoType}/${if (processor.projectRepo) {
            processor.repoOwner!!.uppercase(Locale.ROOT)
        } else {
            processor.repoOwner
        }}/repos/${processor.repoSlug}/pull-requests/${vcsItem.id}"
}
