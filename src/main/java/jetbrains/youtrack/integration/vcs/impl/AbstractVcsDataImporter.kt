/*
 * Imports history by feeding pull requests and per-branch commit batches through the consumers. It
 * flushes after each item and reverts on failure, so one bad item does not stop the run.
 * Subclasses supply listing, batching and conversion to push payloads.
 */
package jetbrains.youtrack.integration.vcs.impl

import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.legacy.revert
import jetbrains.youtrack.integration.vcs.persistence.XdVcsHostingChangesProcessor

/**
 * Class for importing commits and pull requests from VCS providers.
 */
abstract class AbstractVcsDataImporter<PULL_REQUEST, PUSH, COMMIT>(open val commitsConsumer: AbstractVcsChangesConsumer<*, PUSH, *>,
                                                                   open val pullRequestsConsumer: AbstractPullRequestsConsumer<*, PULL_REQUEST>,
                                                                   open val api: VcsRestClient<*, *>,
                                                                   val processor: XdVcsHostingChangesProcessor) : VcsDataImporter {

    abstract fun getSortedBranches(): List<String>

    abstract fun getPullRequests(): List<PULL_REQUEST>

    abstract fun PULL_REQUEST.presentation(): String

    abstract fun COMMIT.hash(): String

    abstract fun COMMIT.toPayload(branch: String): PUSH

    abstract fun commits(importedBranch: String?, branch: String, action: (List<COMMIT>) -> Unit)

    override fun importPullRequests() =
            getPullRequests().forEach {
                // Each pull request is flushed on its own, and on an exception its changes are
                // reverted and the loop moves on to the next one.
                try {
                    pullRequestsConsumer.consume(it)
                    flush()
                } catch (ex: Exception) {
                    processor.logException(ex, "error adding pull request: #${it.presentation()}", false, false)
                    revert()
                }
            }

    override fun importCommits() {
        // The "refs/heads/" prefix is added because matchesBranchSpec works on full ref names; the
        // sorted order decides which branch is imported first.
        val branches = getSortedBranches().filter { commitsConsumer.matchesBranchSpec("refs/heads/" + it) != null }
        // Hashes are kept across all branches, so a commit listed on several branches is consumed
        // once, under the first branch that lists it.
        val processed = HashSet<String>()
        var importedBranch: String? = null
        for (branch in branches) {
            var index = 1
            // The first branch is given a null importedBranch; every later branch is given the
            // first branch's name.
            commits(importedBranch, branch) { commits ->
                processor.logInfo("Processing branch: $branch. Batch ${index++}[${commits.size}]")
                commits.filter { !processed.contains(it.hash()) }.forEach { commit ->
                    processed.add(commit.hash())
                    try {
                        commitsConsumer.consume(commit.toPayload(branch))
                        flush()
                    } catch (ex: Exception) {
                        processor.logException(ex, "error adding commit: ${commit.hash()}", false, false)
                        revert()
                    }
                }
            }
            if (importedBranch == null) {
                importedBranch = branch
            }
        }
    }
}
