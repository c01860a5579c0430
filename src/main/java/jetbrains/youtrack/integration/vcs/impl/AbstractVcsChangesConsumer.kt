/*
 * Turns a push payload into change records. It rejects payloads whose repository paths don't
 * include the processor's path. It then matches the branch against the branch spec and maps each
 * commit, after user resolution, into a DTO. It runs change processing as the integration user and
 * stores the synchronization time. Subclasses supply payload parsing and DTO construction.
 * findCommit reuses the same mapping for single lookups but does not filter by committers group.
 */
package jetbrains.youtrack.integration.vcs.impl

import jetbrains.charisma.user.XdGitHostingIntegrationUser
import jetbrains.youtrack.integration.persistence.XdNoUserReason
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.service.UserResolution
import jetbrains.youtrack.integration.service.vcsCommonService
import jetbrains.youtrack.integration.service.vcs.CommonChangeDTO
import jetbrains.youtrack.integration.service.vcs.vcsChangesService
import jetbrains.youtrack.integration.vcs.persistence.XdVcsHostingChangesProcessor

abstract class AbstractVcsChangesConsumer<PROCESSOR : XdVcsHostingChangesProcessor, PUSH, COMMIT>
constructor(override val vcsService: VcsHostingService<PROCESSOR, out VcsRestClient<PROCESSOR, COMMIT>>, processor: PROCESSOR) :
    AbstractVcsPayloadConsumer<PROCESSOR, PUSH>(vcsService, processor),
    CommitLookup<COMMIT> {

    override fun consume(payload: PUSH) {
        val reposPathFromPayload = getRepositoryPaths(payload)

        // The path comparison ignores case, and one matching path among several is enough;
        // otherwise the whole payload is dropped with an error log.
        if (!reposPathFromPayload.any { processor.path.equals(it, true) }) {
            processor.logError("Processor is not set to process changes from repository ${reposPathFromPayload.joinToString(",")}")
            return
        }

        val ref = getBranch(payload)
        val refMatch = matchesBranchSpec(ref)
        // A null match means the branch is rejected; commits are then listed with loadFromServer
        // false only to name them in the log.
        if (refMatch == null) {
            processor.logBranchDoesNotMatch(getCommits(payload, loadFromServer = false), ref)
            return
        }

        // Commits rejected by mapCommit are dropped, and each kept DTO gets the string returned by
        // the spec match rather than the raw ref.
        val changes = getCommits(payload).mapNotNull { mapCommit(it, true)?.apply{ branch = refMatch } }
        // If every commit was filtered out, no processing runs and the synchronization time stays
        // unchanged.
        if (changes.isNotEmpty()) {
            beforeProcessing(changes, payload)
            vcsService.executeProcessing(processor, XdGitHostingIntegrationUser, true) {
                vcsChangesService.processChanges(processor, changes.asSequence())
            }
            vcsCommonService.setSynchronizedAt(processor as XdVcsChangeProcessor)
        }
    }

    /**
     * Hook called only when at least one change survived, before processing starts; the default
     * does nothing.
     */
    protected open fun beforeProcessing(changes: List<CommonChangeDTO>, payload: PUSH) {

    }

    protected abstract fun getBranch(payload: PUSH): String

    protected abstract fun getRepositoryPaths(payload: PUSH): List<String>

    protected abstract fun getCommits(payload: PUSH, loadFromServer: Boolean = true): List<COMMIT>

    protected abstract fun createDto(commit: COMMIT, userResolution: UserResolution): CommonChangeDTO

    protected abstract fun getVersion(commit: COMMIT): String

    fun resolveUser(commit: COMMIT) = commit.userResolutionMetadata().resolveUser()

    abstract fun COMMIT.userResolutionMetadata(): UserResolutionMetadata

    override fun findCommit(version: String): CommonChangeDTO? {
        return vcsService.rest(processor).findCommit(version)?.let { mapCommit(it, false) }
    }

    /**
     * A missing user is only logged at debug level and the commit is still kept; a commit is
     * dropped only when enforcement is on, a user was found and the reason says they are outside
     * the committers group.
     */
    private fun mapCommit(commit: COMMIT, enforceCommittersGroup: Boolean): CommonChangeDTO? {
        val ur = resolveUser(commit)
        val user = ur.user

        if (user == null) {
            processor.logDebug("Could not find YouTrack user for ${ur.displayName} when processing ${getVersion(commit)}")
        } else if (enforceCommittersGroup && ur.noUserReason == XdNoUserReason.VCS_NOT_IN_COMMITTERS_GROUP) {
            processor.logInfo("Skipping commit ${getVersion(commit)} by vcs user ${ur.displayName} (YouTrack user ${user.login}) since they do not belong to the committers group")
            return null
        }
        return createDto(commit, ur)
    }

    /**
     * Wording depends on the count: two commits give "Skipped commits a,b since their branch", and
     * one gives "Skipped commit a since its branch".
     */
    private fun XdVcsHostingChangesProcessor.logBranchDoesNotMatch(commits: List<COMMIT>, branch: String) {
        val multiple = commits.size > 1
        logInfo("Skipped commit${if (multiple) "s " else " "} ${commits.joinToString(",") { getVersion(it) }} since ${if (multiple) "their" else "its"} branch ($branch) does not match the spec ${getOneLineBranchSpec()}")
    }
}
