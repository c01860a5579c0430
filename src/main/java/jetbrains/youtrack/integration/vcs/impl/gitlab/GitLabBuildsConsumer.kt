/*
 * Handles a GitLab job webhook payload. It keeps only jobs on a tracked branch whose name matches
 * a configured build processor, collects the commit messages since the last job seen on that
 * branch, and hands them with the payload to GitLabBuildsService. Per-branch state lives in an
 * XdGitLabBranchInfo, whose lastJobSHA marks where the next commit range starts and moves forward
 * after each job with a final status.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab

import jetbrains.youtrack.integration.service.vcsCommonService
import jetbrains.youtrack.integration.vcs.impl.AbstractVcsPayloadConsumer
import jetbrains.youtrack.integration.vcs.impl.gitlab.api.GitLabHookJobPayload
import jetbrains.youtrack.integration.vcs.persistence.XdGitLabBranchInfo
import jetbrains.youtrack.integration.vcs.persistence.XdGitLabChangesProcessor
import kotlinx.dnq.query.toList
import mu.KLogging

class GitLabBuildsConsumer(
    override val vcsService: GitLabService,
    processor: XdGitLabChangesProcessor
) : AbstractVcsPayloadConsumer<XdGitLabChangesProcessor, GitLabHookJobPayload>(vcsService, processor) {

    /**
     * Only these two job statuses are processed; any other status returns before commits are
     * fetched or the branch SHA moves.
     */
    companion object : KLogging() {
        @Suppress("SpellCheckingInspection")
        private val states: HashSet<String> = hashSetOf("failed", "success")
    }

    override fun consume(payload: GitLabHookJobPayload) {
        val branch = matchesBranchSpec(payload.ref.asGitBranch())
        val job = "${payload.buildName}[${payload.buildId}] -> ${payload.sha}"
        if(branch == null) {
            logger.debug { "ignore job $job from untracked branch" }
            return
        }
        // Job names match case-insensitively, and the first matching build processor is used. A
        // payload without a SHA is treated the same as having no match.
        val buildProcessor = processor.buildProcessors.toList().firstOrNull { it.jobName.equals(payload.buildName, true) }
        val sha = payload.sha

        if(buildProcessor == null || sha == null) {
            processor.logInfo("no suitable build processor for: ${payload.buildName}")
            return
        }

        var fistJobInfo = false

        // The first job seen on a branch creates its branch info seeded with the current SHA and
        // sets fistJobInfo, so no commit range is fetched for it. The record is created before the
        // status check, so it also exists after a non-final status.
        val jobInfo = buildProcessor.branchInfos.toList().firstOrNull { it.ref == branch } ?:
            XdGitLabBranchInfo.new {
                this.ref = branch
                this.created = System.currentTimeMillis()
                this.lastJobSHA = sha
                this.buildProcessor = buildProcessor
                fistJobInfo = true
            }

        if (payload.buildStatus !in states) {
            logger.debug { "ignoring incoming build status ${payload.buildStatus}" }
            return
        }

        val api = vcsService.rest(processor)
        val buildService = GitLabBuildsService(buildProcessor, vcsCommonService)

        buildProcessor.lastJobDate = System.currentTimeMillis()
        // When branchIgnited is set, "~1" makes the range start at the parent of the stored SHA,
        // so that commit is included: a stored abc gives abc~1..currentSHA.
        val lastJobSha = jobInfo.lastJobSHA + if (jobInfo.branchIgnited) "~1" else ""
        val currentSHA = payload.sha ?: return
        val currentCommitMessage = payload.commit?.message
        try {

            val commits = if (fistJobInfo) {
                processor.logInfo("received first job from $job from branch ${payload.ref}")
                listOfNotNull(currentCommitMessage)
            } else {

                // Equal SHAs mean the job ran on the same commit as the last one, so no API call
                // is made and only the payload's own commit message is used.
                val commits = if (lastJobSha != currentSHA) {
                    processor.logInfo("getting commits $lastJobSha..$currentSHA")
                    api.commits(lastJobSha, currentSHA).also {
                        processor.logInfo("got ${it.size} commits")
                    }
                } else {
                    emptyList()
                }

                // The payload's commit message is appended after the fetched ones, and null
                // messages are dropped when the DTO is built.
                commits.map { it.message } + listOfNotNull(currentCommitMessage)
            }

            val dto = GitLabBuildDTO(payload, commits.filterNotNull())

            buildService.apply(dto)
        } finally {

            // Runs even if fetching or applying fails. branchIgnited is cleared after a single
            // use, and lastJobSHA moves to the current SHA, so a failed range is not retried on
            // the next job.
            if(jobInfo.branchIgnited) {
                jobInfo.branchIgnited = false
            }

            if (fistJobInfo) {
                processor.logInfo("move sha for $job from $lastJobSha to $currentSHA")
            } else {
                processor.logInfo("use $currentSHA for job $job")
            }
            jobInfo.lastJobSHA = currentSHA
        }
    }
}
