package jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api

import java.util.concurrent.atomic.AtomicReference
import javax.ws.rs.client.WebTarget
import javax.ws.rs.core.GenericType
import jetbrains.youtrack.integration.vcs.persistence.XdBitBucketChangesProcessor

/**
 * The API address of the processor's server.
 */
internal class BitBucketRestUrlClosure2(private val processor: XdBitBucketChangesProcessor) : () -> String {
    override fun invoke(): String = BitBucketRest.switchHostToApi(processor.server.url)
}

internal class BitBucketRestCommitsPageGenericClosure : GenericType<BitBucket20Page<BitBucket20Commit>>()

internal class BitBucketRestPullRequestsPageGenericClosure : GenericType<BitBucket20Page<Bitbucket20PullRequest>>()

internal class BitBucketRestLoadAllBranchesPageGenericClosure : GenericType<BitBucket20Page<BitBucket20Branch>>()

internal class BitBucketRestGetCommitsRangePageGenericClosure : GenericType<BitBucket20Page<BitBucket20Commit>>()

/**
 * Pull requests of every state, not only the open ones.
 */
internal object BitBucketRestPullRequestsClosure : (WebTarget) -> WebTarget {
    override fun invoke(target: WebTarget): WebTarget = target
            .queryParam("state", "OPEN")
            .queryParam("state", "MERGED")
            .queryParam("state", "DECLINED")
            .queryParam("state", "SUPERSEDED")
}

/**
 * Loads a listing as it is.
 */
internal object BitBucketRestLoadClosure : (WebTarget) -> WebTarget {
    override fun invoke(target: WebTarget): WebTarget = target
}

/**
 * Collects the branch names of a page.
 */
internal class BitBucketRestLoadAllBranchesClosure(private val branches: MutableCollection<String>) : (BitBucket20Page<BitBucket20Branch>) -> Unit {
    override fun invoke(page: BitBucket20Page<BitBucket20Branch>) {
        page.values.forEach { branches.add(it.name) }
    }
}

internal class BitBucketRestGetCommitsRangeClosure(private val lastCommit: BitBucket20Commit) : () -> Any? {
    override fun invoke(): Any? = "Loading commits up to ${lastCommit.hash} (${lastCommit.date})"
}

internal class BitBucketRestGetCommitsRangeClosure2(private val prevState: BitBucket20ReferenceState?) : () -> Any? {
    override fun invoke(): Any? = "Loading commits after ${prevState?.target?.hash ?: "the branch start"}"
}

/**
 * Collects the commits of a page (newest first) from the last commit of a push back to the
 * commit that the branch held before it: commits newer than the last one are skipped, and the
 * previous commit, or any commit older than it, ends the range.
 */
internal class BitBucketRestGetCommitsRangeLoadCommitsFromPageClosure(
        private val foundStart: AtomicReference<Boolean?>,
        private val lastCommit: BitBucket20Commit,
        private val prevStateDate: Long?,
        private val lastTruncatedCommitDate: Long,
        private val foundStop: AtomicReference<Boolean?>,
        private val prevCommit: BitBucket20Commit?,
        private val commits: MutableList<BitBucket20Commit>,
        private val prevState: BitBucket20ReferenceState?
) : (BitBucket20Page<BitBucket20Commit>) -> Unit {
    override fun invoke(page: BitBucket20Page<BitBucket20Commit>) {
        for (commit in page.values) {
            if (foundStop.get() == true || commits.size >= BitBucketRest.MAX_TRUNCATED_COMMITS_TO_LOAD) {
                return
            }
            if (foundStart.get() != true) {
                if (commit.hash != lastCommit.hash && commit.date.toBitbucketDateTime() > lastTruncatedCommitDate) {
                    continue
                }
                foundStart.set(true)
            }
            if (prevState != null && prevCommit != null) {
                if (commit.hash == prevCommit.hash || (prevStateDate != null && commit.date.toBitbucketDateTime() < prevStateDate)) {
                    foundStop.set(true)
                    return
                }
            }
            commits.add(commit)
        }
    }
}
