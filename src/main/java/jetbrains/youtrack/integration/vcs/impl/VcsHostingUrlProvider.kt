/*
 * Builds relative commit, repository and pull request URLs by joining the processor path with
 * prefixes that subclasses supply.
 */
package jetbrains.youtrack.integration.vcs.impl

import jetbrains.youtrack.integration.persistence.vcs.XdPullRequest
import jetbrains.youtrack.integration.vcs.persistence.XdVcsHostingChangesProcessor

abstract class VcsHostingUrlProvider<PROCESSOR : XdVcsHostingChangesProcessor> : AbstractVcsHostingUrlProvider<PROCESSOR>() {
    abstract val commitPrefix: String
    abstract val pullRequestPrefix: String

    /**
     * For example, the path org/repo with the prefix commit and the hash abc gives
     * org/repo/commit/abc.
     */
    override fun relativeVcsURL(processor: PROCESSOR, hash: String?): String =
        processor.path + "/" + commitPrefix + "/" + hash

    override fun relativeVcsURL(processor: PROCESSOR): String = processor.path ?: ""

    override fun relativePullRequestURL(processor: PROCESSOR, vcsItem: XdPullRequest): String =
        processor.path + "/" + pullRequestPrefix + "/" + vcsItem.id
}
