/*
 * Turns a Bitbucket Server push payload into the generic change stream that
 * AbstractVcsChangesConsumer processes. The branch comes from the first ref change and the
 * repository path is built from the project key and slug. Commits are fetched over REST in pages,
 * from the first change's fromHash to the last change's toHash. Each commit becomes a change DTO
 * keyed by its id, with users resolved from the commit author. The processor is shared by logging,
 * the REST client and the DTOs.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone

import jetbrains.youtrack.integration.service.UserResolution
import jetbrains.youtrack.integration.service.vcs.CommonChangeDTO
import jetbrains.youtrack.integration.vcs.impl.AbstractVcsChangesConsumer
import jetbrains.youtrack.integration.vcs.impl.UserResolutionMetadata
import jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api.BitbucketStandalonePushPayload
import jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api.BitbucketStandaloneCommit
import jetbrains.youtrack.integration.vcs.persistence.XdBitbucketStandaloneChangesProcessor

open class BitbucketStandaloneVcsChangesConsumer(
    override val vcsService: BitBucketStandaloneService,
    processor: XdBitbucketStandaloneChangesProcessor
) :
    AbstractVcsChangesConsumer<XdBitbucketStandaloneChangesProcessor, BitbucketStandalonePushPayload, BitbucketStandaloneCommit>(
        vcsService,
        processor
    ), BitbucketStandaloneUserResolver {

    override val processor: XdBitbucketStandaloneChangesProcessor
        get() = super.processor

    override fun getBranch(payload: BitbucketStandalonePushPayload): String {
        // Only the first ref change decides the branch; an empty changes list makes first() throw
        // NoSuchElementException.
        return payload.changes.first().refId
    }

    override fun getRepositoryPaths(payload: BitbucketStandalonePushPayload): List<String> {
        // A leading "~" is stripped from the project key, so key "~DEV" with slug "tools" gives
        // the single path "DEV/tools".
        return listOf(payload.repository.project.key.removePrefix("~").plus("/").plus(payload.repository.slug))
    }

    override fun getCommits(
        payload: BitbucketStandalonePushPayload,
        loadFromServer: Boolean
    ): List<BitbucketStandaloneCommit> {
        processor.logInfo("Loading comments for bitbucket server ${payload.repository.project.key}/${payload.repository.slug}")
        val rest = vcsService.rest(processor)
        // The REST client is already built at this point, but no request is sent when loading is
        // switched off.
        if (!loadFromServer) {
            processor.logInfo("Do not load commits from server, because their branch didn't match in advance")
            return emptyList()
        }
        // For an "ADD" change there is no previous hash, so since stays null and the range is
        // bounded only by until; otherwise it starts at the first change's fromHash.
        val since = if (payload.changes.first().type == "ADD") null else payload.changes.first().fromHash
        // The last change's toHash ends the range, so a push carrying several changes is fetched
        // as one span.
        val until = payload.changes.last().toHash
        var commitPage = rest.getCommits(
            processor,
            since,
            until
        )
        processor.logInfo("Loaded ${commitPage.size} from bitbucket server from $since to $until. ${if (commitPage.lastPage) "All" else "Has more pages..."}")
        var loadedCommits = commitPage.values.toList()
        // Counts only the extra page requests, so at most 31 pages are fetched in all: the first
        // plus up to 30 more.
        var i = 0
        // follow further pages, at most 30 additional requests
        while (!commitPage.lastPage && i < 30) {
            // A page that is not the last but is empty or has no next start ends the loop, so the
            // same page is never requested again.
            if (commitPage.values.isEmpty() || commitPage.nextPageStart == null) {
                break
            }
            i++
            commitPage = rest.getCommits(
                processor,
                since,
                until,
                commitPage.nextPageStart!!
            )
            processor.logInfo("Loaded ${commitPage.size} from bitbucket server from $since to $until. From page $i")
            // plus builds a new list on each page, and pages are kept in server order.
            loadedCommits = loadedCommits.plus(commitPage.values)
        }
        return loadedCommits
    }

    override fun createDto(
        commit: BitbucketStandaloneCommit,
        userResolution: UserResolution
    ): CommonChangeDTO {
        return BitbucketStandaloneChangeDTO(null, userResolution, commit, processor, null)
    }

    override fun getVersion(commit: BitbucketStandaloneCommit): String {
        return commit.id
    }

    /**
     * Users are resolved from the commit author, not the committer.
     */
    override fun BitbucketStandaloneCommit.userResolutionMetadata(): UserResolutionMetadata {
        return author.userResolutionMetadata()
    }

    override fun matchesBranchSpec(branchName: String): String? {
        // A full ref such as "refs/heads/main" is first matched as is; if that fails, "main" is
        // matched against the branch spec.
        return super.matchesBranchSpec(branchName) ?: if (branchName.startsWith("refs/heads/")) {
            super.matchesBranchSpec(branchName.substringAfter("refs/heads/"))
        } else null
    }
}
