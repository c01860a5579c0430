/*
 * Turns Bitbucket Cloud push changes into the commits, branch, repository path and author data
 * that the generic VCS consumer base class works with. getCommits starts from the commits listed
 * in the webhook. When the webhook marks that list as truncated and loading from the server is
 * allowed, it asks the service's REST client for the commits between the old ref state and the
 * last webhook commit. It then stamps every commit with the branch, so later steps and createDto
 * see the branch on each commit.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud

import java.util.regex.Pattern

import jetbrains.youtrack.integration.service.UserResolution
import jetbrains.youtrack.integration.vcs.impl.AbstractVcsChangesConsumer
import jetbrains.youtrack.integration.vcs.impl.UserResolutionMetadata
import jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api.BitBucket20Commit
import jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api.Bitbucket20ChangesWithRepo
import jetbrains.youtrack.integration.vcs.persistence.XdBitBucketChangesProcessor

open class BitbucketVcsChangesConsumer(override val vcsService: BitBucketService, processor: XdBitBucketChangesProcessor) :
        AbstractVcsChangesConsumer<XdBitBucketChangesProcessor, Bitbucket20ChangesWithRepo, BitBucket20Commit>(vcsService, processor) {

    companion object {
        /**
         * Case-insensitive local@domain shape. extractEmail keeps only the first match inside the
         * raw author text, so surrounding name text and angle brackets are dropped.
         */
        private val EMAIL_PATTERN = Pattern.compile("(([a-z0-9!#\$%&'*+/=?^_`{|}~.-]+)@[a-z0-9]([a-z0-9-]*[a-z0-9])?(\\.[a-z0-9]([a-z0-9-]*[a-z0-9])?)*)", Pattern.CASE_INSENSITIVE)
    }

    /**
     * Gives an empty list when the repository has no full name, so no path is reported.
     */
    override fun getRepositoryPaths(payload: Bitbucket20ChangesWithRepo) = listOfNotNull(payload.repo.fullName)

    /**
     * Falls back to "master" when the new ref state or its name is absent.
     */
    override fun getBranch(payload: Bitbucket20ChangesWithRepo): String =
            payload.changes.new?.name ?: "master"

    override fun getVersion(commit: BitBucket20Commit): String = commit.hash

    override fun getCommits(payload: Bitbucket20ChangesWithRepo, loadFromServer: Boolean): List<BitBucket20Commit> {
        val branch = getBranch(payload)
        val result = payload.changes.commits
        val additionalCommits = when {
            // Loads from the server only when both conditions hold; in every other case the result
            // is just the webhook commits.
            payload.changes.truncated && loadFromServer -> {
                with(processor) {
                    logInfo("Webhook commits were truncated, starting job to load them")
                    // The double-bang calls throw if the new state or its target commit is
                    // missing.
                    logInfo("Loading truncated comments for push ${payload.changes.new!!.target!!.hash}")
                    vcsService.rest(this).getCommitsRange(
                        this,
                        prevState = payload.changes.old,
                        lastCommit = payload.changes.commits.last(),
                        branch = branch
                    )
                }
            }
            else -> emptyList()
        }
        // Webhook commits come first and server-loaded ones follow, so 3 webhook commits plus 5
        // loaded give 8 in that order.
        val commits = (result + additionalCommits)
        // Mutates the commit objects themselves, including those from the payload, to carry the
        // resolved branch.
        commits.forEach { it.branch = branch }
        return commits
    }

    /**
     * Uses the nickname as the display name, or "Unknown user" if absent. Both the email and the
     * nickname serve as lookup keys, and whichever is null is left out of the set.
     */
    override fun BitBucket20Commit.userResolutionMetadata(): UserResolutionMetadata {
        val name = author.user?.nickname
        val email = extractEmail(author.raw)
        return UserResolutionMetadata(name ?: "Unknown user", setOf(email, name).filterNotNull())
    }

    private fun extractEmail(rawAuthor: String): String? {
        val matcher = EMAIL_PATTERN.matcher(rawAuthor)
        return if (matcher.find()) matcher.group() else null
    }

    // Falls back to the full ref name when the short branch name does not match
    override fun matchesBranchSpec(branchName: String): String? =
            super.matchesBranchSpec(branchName) ?: super.matchesBranchSpec("refs/heads/$branchName")

    override fun createDto(commit: BitBucket20Commit, userResolution: UserResolution) =
            BitBucketChangeDTO(null, userResolution, commit, processor)
}
