/*
 * Streams pull requests and commits from the Bitbucket Cloud REST client, page by page through
 * callbacks, and hands each item to a consumer. Commits are tagged with a branch and then wrapped
 * by toPayload into a changes-with-repository object before the commits consumer receives them.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud

import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.integration.service.vcs.BranchSpec
import jetbrains.youtrack.integration.vcs.impl.VcsDataImporter
import jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api.BitBucket20Changes
import jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api.BitBucket20Commit
import jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api.BitBucket20Page
import jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api.BitBucket20ReferenceState
import jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api.BitBucketRest
import jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api.Bitbucket20ChangesWithRepo
import jetbrains.youtrack.integration.vcs.persistence.XdBitBucketChangesProcessor

open class BitBucketImporter(
    val processor: XdBitBucketChangesProcessor,
    val rest: BitBucketRest,
    val commitsConsumer: BitbucketVcsChangesConsumer,
    private val pullRequestConsumer: BitBucket20PullRequestConsumer
) : VcsDataImporter {

    override fun importPullRequests() {
        // The actor is copied from the author before consume, so each pull request carries its
        // author as the actor.
        rest.pullRequests { batch ->
            batch.values.forEach {
                it.actor = it.author
                pullRequestConsumer.consume(it)
            }
        }
    }

    override fun importCommits() {
        val includedBranches = mutableListOf<String>()
        val branch = processor.branch
        if (branch != null && branch.trim().isNotBlank()) {
            val branchSpec = processor.branch!!
            // A branch is kept if the spec matches its short name or its refs/heads/ form, so dev
            // is tried as both dev and refs/heads/dev.
            rest.loadAllBranches().filterTo(includedBranches) { BranchSpec.match(branchSpec, it) != null || BranchSpec.match(branchSpec, "refs/heads/$it") != null }
        }
        // Without a branch spec, commits are attributed to "master"
        val matchingBranch = if (transactional { processor.branch == null || processor.branch!!.trim().isBlank() }) "master" else includedBranches.firstOrNull()
        // This is null only when a spec is set but no branch matched it; an empty spec yields
        // master while includedBranches stays empty.
        if (matchingBranch == null) {
            transactional { processor.logInfo("No branches matches spec. Skipping import") }
            return
        }
        // The list is empty here only when there is no spec, so every commit from the unfiltered
        // listing is tagged master.
        if (includedBranches.isEmpty()) {
            rest.commits { batch: BitBucket20Page<BitBucket20Commit> ->
                batch.values.forEach {
                    it.branch = matchingBranch
                    commitsConsumer.consume(it.toPayload())
                }
            }
        } else {
            val alreadyImportedBranches = mutableListOf<String>()
            // Each call receives the branches imported before it, and a branch joins that list
            // only after its own commits call returns.
            includedBranches.forEach { branch: String ->
                rest.commits(branch, alreadyImportedBranches) { batch: BitBucket20Page<BitBucket20Commit> ->
                    batch.values.forEach {
                        it.branch = branch
                        commitsConsumer.consume(it.toPayload())
                    }
                }
                alreadyImportedBranches.add(branch)
            }
        }
    }

    /**
     * The change set holds one commit, and its new reference is named after the commit's branch.
     * The repository must be set, or the !! throws.
     */
    fun BitBucket20Commit.toPayload(): Bitbucket20ChangesWithRepo {
        val changes = BitBucket20Changes().apply {
            commits = listOf(this@toPayload)
            new = BitBucket20ReferenceState().apply {
                name = this@toPayload.branch
                target = this@toPayload
            }
        }
        return Bitbucket20ChangesWithRepo(changes, this.repository!!)
    }
}
